/*
 * Carries one EventBus message to the receiver named by target. That receiver reads either a
 * command string through getAction or a payload through getT, depending on which constructor built
 * the event.
 */
package com.seldeLio.jinji.bean;

/**
 * EventBus message: target is the receiving class's simple name, action names what to do, and t
 * carries the payload. Each constructor leaves the other of action and t null.
 */
public class MessageEvent<T> {
    private String target;
    private String action;
    private T t;

    public MessageEvent(String target, String action) {
        this.target = target;
        this.action = action;
    }

    public MessageEvent(String target, T t) {
        this.target = target;
        this.t = t;
    }

    public String getTarget() {
        return target;
    }

    public String getAction() {
        return action;
    }

    public T getT() {
        return t;
    }
}
