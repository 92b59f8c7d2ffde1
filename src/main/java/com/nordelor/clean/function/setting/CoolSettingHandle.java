/*
 * Callbacks a settings row receives for clicks, activity resume and activity destroy.
 */
package com.nordelor.clean.function.setting;

/**
 * Description：设置项操作抽象接口类
 */

public interface CoolSettingHandle {

    public abstract void handleClick();

    public abstract void handleResume();

    public abstract void handleDestroy();

}
