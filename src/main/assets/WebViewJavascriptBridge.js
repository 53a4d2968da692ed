// 网页与客户端的消息桥（WebviewJavaScriptBridge、WebviewJavaScriptBridgePlus 在页面加载后注入）
// 网页发往客户端：android.onActionEvent('[{"handlerName":..,"callbackId":..,"data":..}]')，
// 回复客户端的调用：android.onActionEvent('[{"responseId":..,"responseData":..}]')；
// 客户端发往网页：WebViewJavascriptBridge._handleMessageFromObjC('{...}')。
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    function send(messages) {
        if (window.android && window.android.onActionEvent) {
            window.android.onActionEvent(JSON.stringify(messages));
        }
    }

    function callHandler(handlerName, data, responseCallback) {
        if (typeof data === 'function') {
            responseCallback = data;
            data = null;
        }
        var message = {handlerName: handlerName};
        if (data !== undefined && data !== null) {
            message.data = typeof data === 'string' ? data : JSON.stringify(data);
        }
        if (responseCallback) {
            var callbackId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        send([message]);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function _handleMessageFromObjC(messageJSON) {
        var message = typeof messageJSON === 'string' ? JSON.parse(messageJSON) : messageJSON;
        if (message.responseId) {
            // 客户端对网页调用的回复
            var responseCallback = responseCallbacks[message.responseId];
            if (responseCallback) {
                responseCallback(message.responseData);
                delete responseCallbacks[message.responseId];
            }
            return;
        }
        // 客户端调用网页注册的处理函数
        var handler = messageHandlers[message.handlerName];
        if (!handler) {
            return;
        }
        var reply = null;
        if (message.callbackId) {
            var callbackId = message.callbackId;
            reply = function (responseData) {
                send([{responseId: callbackId, responseData: responseData}]);
            };
        }
        handler(message.responseData, reply);
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        registerHandler: registerHandler,
        _handleMessageFromObjC: _handleMessageFromObjC
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
