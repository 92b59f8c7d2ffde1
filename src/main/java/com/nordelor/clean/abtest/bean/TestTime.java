package com.nordelor.clean.abtest.bean;

/**
 * One time window of a test, from an entry of the server's attach array: the test is on from
 * start_time to end_time, hours of the day.
 */
public class TestTime {
    private String fun;
    private int start_time;
    private int end_time;

    public String getFun() {
        return fun;
    }

    public void setFun(final String fun) {
        this.fun = fun;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(final int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(final int end_time) {
        this.end_time = end_time;
    }

    @Override
    public String toString() {
        return "TestTime{fun='" + fun + "', start_time=" + start_time + ", end_time=" + end_time + '}';
    }
}
