/*
 * Sends the text in resultBuilder, together with the activity, through a request processor, then
 * looks in the reply's form onload actions for the first WapPay action. If that yields a non-empty
 * value from h.c(), AuthActivity is started with it. Otherwise the redirect URI with
 * resultCode=202 appended is passed to h.a and followed by h.a(activity, h.c()). Each path that
 * finishes normally or throws calls b() on h.a() when that is non-null.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.auth.APAuthInfo;
import com.alipay.sdk.auth.AuthActivity;

import java.util.List;

import org.json.JSONObject;

public final class AuthTask implements Runnable {
    public final Activity activity;
    public final StringBuilder resultBuilder;
    public final APAuthInfo authInfo;

    public AuthTask(Activity activity, StringBuilder resultBuilder, APAuthInfo authInfo) {
        this.activity = activity;
        this.resultBuilder = resultBuilder;
        this.authInfo = authInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            com.alipay.sdk.packet.d reqPostProcessor = new com.alipay.sdk.packet.impl.a_2();
            com.alipay.sdk.packet.b reqContext = null;
            try {
                // Any Throwable from the processor is swallowed here, so a failed request reaches
                // the reqContext == null branch instead of the outer catch blocks.
                reqContext = reqPostProcessor.a(this.activity, this.resultBuilder.toString());
            } catch (Throwable th) {
                // a failed request leaves reqContext null
            }
            // This runs before the reply is inspected. On normal completion b() is called again at
            // the end of run, so it can run twice.
            if (com.alipay.sdk.auth.h.a() != null) {
                com.alipay.sdk.auth.h.a().b();
                com.alipay.sdk.auth.h.b();
            }
            if (reqContext == null) {
                com.alipay.sdk.auth.h.a(this.authInfo.getRedirectUri() + "?resultCode=202");
                com.alipay.sdk.auth.h.a(this.activity, com.alipay.sdk.auth.h.c());
            } else {
                JSONObject data = reqContext.a();
                JSONObject form = data.optJSONObject("form");
                // If the reply has no "form" object, form is null and this line throws
                // NullPointerException, which the Exception catch turns into the resultCode=202
                // fallback.
                List<com.alipay.sdk.protocol.b> actions = com.alipay.sdk.protocol.b.a(form.optJSONObject("onload"));
                int i = 0;
                // Only the first WapPay action counts, and only element 0 of its b_3 array is
                // used. With no WapPay action h.a is not called here, so h.c() keeps whatever it
                // already held.
                while (true) {
                    if (i >= actions.size()) {
                        break;
                    } else if (actions.get(i).a != com.alipay.sdk.protocol.a_2.WapPay) {
                        i++;
                    } else {
                        com.alipay.sdk.auth.h.a(actions.get(i).b_3[0]);
                        break;
                    }
                }
                // A null or empty h.c() is treated like a failed request.
                if (TextUtils.isEmpty(com.alipay.sdk.auth.h.c())) {
                    com.alipay.sdk.auth.h.a(this.authInfo.getRedirectUri() + "?resultCode=202");
                    com.alipay.sdk.auth.h.a(this.activity, com.alipay.sdk.auth.h.c());
                } else {
                    Intent intent = new Intent(this.activity, AuthActivity.class);
                    intent.putExtra("params", com.alipay.sdk.auth.h.c());
                    intent.putExtra("redirectUri", this.authInfo.getRedirectUri());
                    this.activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            if (com.alipay.sdk.auth.h.a() != null) {
                com.alipay.sdk.auth.h.a().b();
            }
            com.alipay.sdk.auth.h.a(this.authInfo.getRedirectUri() + "?resultCode=202");
            com.alipay.sdk.auth.h.a(this.activity, com.alipay.sdk.auth.h.c());
            return;
        } catch (Throwable th2) {
            if (com.alipay.sdk.auth.h.a() != null) {
                com.alipay.sdk.auth.h.a().b();
            }
            throw th2;
        }
        if (com.alipay.sdk.auth.h.a() == null) {
            return;
        }
        com.alipay.sdk.auth.h.a().b();
    }
}
