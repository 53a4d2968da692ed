/*
 * Pairs a PushStack with a PushReceiver2 and acts as a PushStack itself. Lifecycle and alias calls
 * go straight to the stack. Errors, messages and clicks go to the stack first and fall back to the
 * processor when the stack returns false, and register results reach both.
 */
package com.evtanix.service.push.toolbox;

import unnamed.PushCommand;
import unnamed.PushPayload;
import unnamed.PushReceiver2;
import unnamed.PushStack;

public class BasicPushWork implements PushStack {

    /**
     * 组合的 PushStack 与 PushProcessor，PushStack 未处理时交给 PushProcessor
     */
    public PushStack pushStack;
    /**
     * Neither field is checked for null; both must be set before any delegated call.
     */
    public PushReceiver2 pushProcessor;

    public BasicPushWork(PushStack pushStack, PushReceiver2 pushProcessor) {
        this.pushStack = pushStack;
        this.pushProcessor = pushProcessor;
    }

    @Override
    public void register(String action, String rom, String token) {
        pushStack.register(action, rom, token);
    }

    @Override
    public void unregister(String token) {
        pushStack.unregister(token);
    }

    @Override
    public void alias(String alias) {
        pushStack.alias(alias);
    }

    @Override
    public void unalias(String alias) {
        pushStack.unalias(alias);
    }

    @Override
    public void disable() {
        pushStack.disable();
    }

    @Override
    public void enable() {
        pushStack.enable();
    }

    @Override
    public void start() {
        pushStack.start();
    }

    @Override
    public void stop() {
        pushStack.stop();
    }

    @Override
    public void pause() {
        pushStack.pause();
    }

    @Override
    public void resume() {
        pushStack.resume();
    }

    @Override
    public void register(String timing) {
        pushStack.register(timing);
    }

    @Override
    public void onReceiveRegisterResult(PushCommand result) {
        // The stack sees the result first, and the processor is called whatever the stack did.
        pushStack.onReceiveRegisterResult(result);
        pushProcessor.parseReceiveRegisterResult(result);
    }

    @Override
    public boolean parseError(PushCommand error) {

        // e.g. MiStack.parseError returns false, so every Mi error reaches parseErrorMessge.
        boolean pstack = pushStack.parseError(error);
        if(!pstack){
            pushProcessor.parseErrorMessge(error);
        }
        // Returns true in both paths, so callers cannot tell whether the stack or the processor
        // dealt with the call.
        return true;

    }

    @Override
    public boolean pushMessage(PushPayload message) {
        boolean pstack = pushStack.pushMessage(message);
        if(!pstack){
            pushProcessor.parsePushResponse(message);
        }
        return true;

    }

    @Override
    public boolean onNotificationMessageClicked(PushPayload messageclick) {
        boolean pstack = pushStack.onNotificationMessageClicked(messageclick);
        if(!pstack){
            pushProcessor.parseNotificationMessageClicked(messageclick);
        }
        return true;
    }

}
