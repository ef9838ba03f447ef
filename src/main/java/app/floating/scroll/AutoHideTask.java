/*
 * Runnable whose pending flag lets the poster avoid queuing it twice.
 */
package app.floating.scroll;

/**
 * 延时自动隐藏任务，pending表示任务是否已投递
 */
public abstract class AutoHideTask implements Runnable {
    public boolean pending;
}
