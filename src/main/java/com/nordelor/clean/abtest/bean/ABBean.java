/*
 * Holds one A/B test entry, parsed from the server reply or restored from stored JSON: a fun key,
 * its value, a status, a user type and a list of TestTime windows. ABRepositoryImpl uses the fun
 * key to index its cache.
 */
package com.nordelor.clean.abtest.bean;

import java.util.List;

public class ABBean {
    private String value;
    private String fun;
    private int status;
    private List< TestTime > testTimes;
    private int user_type;

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type( final int user_type ) {
        this.user_type = user_type;
    }

    public List< TestTime > getTestTimes() {
        return testTimes;
    }

    public void setTestTimes( final List< TestTime > testTimes ) {
        this.testTimes = testTimes;
    }

    public void setValue( final String value ) {
        this.value = value;
    }

    public void setFun( final String fun ) {
        // Trims surrounding whitespace so " home " and "home" become the same cache key. A null
        // value stays null.
        this.fun = fun != null ? fun.trim() : fun;
    }

    public void setStatus( final int status ) {
        this.status = status;
    }


    public String getValue() {
        return this.value;
    }

    public String getFun() {
        return this.fun;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    public String toString() {
        return "ABBean{" +
               "value='" + value + '\'' +
               ", fun='" + fun + '\'' +
               ", status=" + status +
               ", testTimes=" + testTimes +
               '}';
    }
}
