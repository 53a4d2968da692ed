/*
 * Keeps an in-memory list of TokenInfo entries for each user id and saves each list to a per-user
 * file named with the user id plus "_authorization.bat". loadTokens fills the map from that file;
 * addToken and the remove methods change the same shared lists. After a removal, persistTokens
 * rewrites the file, or deletes it once the list is empty. Lookups match a WeituoAccount2 against
 * stored tokens by broker id, account string, nature type and account type. Tokens stored in the
 * file are seen only after loadTokens has run for that user.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.keeplogin.TokenInfo;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalLoginCache {
    public static final String AUTHORIZATION_FILE_NAME = "authorization.bat";
    /**
     * Maps a user id to that user's tokens. The concurrent map covers only map operations; each
     * list inside it is a plain ArrayList.
     */
    public ConcurrentHashMap<String, ArrayList<TokenInfo>> tokenMap = new ConcurrentHashMap();

    public LocalLoginCache() {
    }

    /**
     * Drops the first stored token that equal() matches, then appends the new one, so [A, B] plus
     * a B2 equal to B gives [A, B2].
     */
    public void addToken(String userId, TokenInfo token) {
        ArrayList<TokenInfo> tokenList = this.tokenMap.get(userId);
        if (tokenList == null) {
            tokenList = new ArrayList();
            // The list is put into the map before it is filled, so later changes to it are also
            // seen through the map.
            this.tokenMap.put(userId, (ArrayList) tokenList);
        }

        TokenInfo existedToken;
        for (int i = 0; i < tokenList.size(); ++i) {
            existedToken = tokenList.get(i);
            if (existedToken.equal(token)) {
                tokenList.remove(i);
                // Stops after one removal, so the loop never reads past an index shifted by
                // remove.
                break;
            }
        }

        tokenList.add(token);
    }

    /**
     * Returns the list held in the map, or null for an unknown user, so callers' changes act on
     * the cache itself.
     */
    public List<TokenInfo> getTokens(String userId) {
        return (List) this.tokenMap.get(userId);
    }

    /**
     * If the account has binding info, also clears the keep-login token for the current user. A
     * matching token gets setChangePwd before it is removed. The file is rewritten even when
     * nothing matched.
     */
    public void removeBinding(WeituoAccount2 account) {
        if (YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(), account) != null) {
            KeepLoginCache.getInstance().removeToken(MiddlewareProxy.getUserId());
        }

        BindingWTInfo token = (BindingWTInfo) getInstance().lookupToken(MiddlewareProxy.getUserId(), account);
        if (token != null) {
            token.setChangePwd();
            ArrayList<TokenInfo> tokenList = this.tokenMap.get(MiddlewareProxy.getUserId());
            if (tokenList != null) {
                tokenList.remove(token);
            }
        }
        this.persistTokens(MiddlewareProxy.getUserId());
    }

    /**
     * An empty or null user id does nothing. A non-empty list is written to the file. A null or
     * empty list deletes the file, so loadTokens cannot later bring back removed tokens.
     */
    public void persistTokens(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            ArrayList<TokenInfo> tokenList = this.tokenMap.get(userId);
            if (tokenList != null && tokenList.size() != 0) {
                saveAuthFile(userId, this.toJson(tokenList), "authorization.bat");
            } else {
                String name = buildFileName(userId, AUTHORIZATION_FILE_NAME);
                File file = new File(HexinApplication.getHxApplication().getFilesDir(), name);
                if (file.exists()) {
                    file.delete();
                }

            }
        }
    }

    public TokenInfo getCurrentToken(WeituoAccount2 account) {
        return this.lookupToken(MiddlewareProxy.getUserId(), account);
    }

    public TokenInfo getAvailableToken(String userId, WeituoAccount2 account) {
        TokenInfo token = this.lookupToken(userId, account);
        // A matching token is returned only when isAvailuable() is true; otherwise the result is
        // null.
        return token == null ? null : (token.isAvailuable() ? token : null);
    }

    /**
     * Created lazily on first call and then reused through the static instance field.
     */
    public static LocalLoginCache getInstance() {
        if (instance == null) {
            instance = new LocalLoginCache();
        }

        return instance;
    }

    public static void saveAuthFile(String content, String fileName) {
        saveAuthFile(MiddlewareProxy.getUserId(), content, fileName);
    }

    /**
     * Null content writes nothing. The bytes go through DataCipherUtils.decrypt with flag true, in
     * place, before writing; readAuthorization uses false after reading.
     */
    private static void saveAuthFile(String userId, String content, String fileName) {
        if (content == null) {
            return;
        }
        String filePath = buildFileName(userId, fileName);
        byte[] data = content.getBytes();
        DataCipherUtils.decrypt(data, true);
        FileUtils.writeFile(data, filePath);
    }

    public void loadTokens(String userId) {
        // A user already in the map is not reloaded, so in-memory changes take precedence over the
        // file.
        if (tokenMap.containsKey(userId)) {
            return;
        }
        String name = buildFileName(userId, AUTHORIZATION_FILE_NAME);
        File file = new File(HexinApplication.getHxApplication().getFilesDir(), name);
        String existedToken;
        if (file.exists()) {
            existedToken = readAuthorization(userId, AUTHORIZATION_FILE_NAME);
        } else {
            existedToken = null;
        }

        // A missing or empty file leaves no map entry, so a later call tries the file again.
        if (!TextUtils.isEmpty(existedToken)) {
            try {
                JSONArray jsonArray = new JSONArray(existedToken);
                int len = jsonArray.length();
                ArrayList<TokenInfo> tokenList = new ArrayList();

                for (int i = 0; i < len; ++i) {
                    // Entries that parse to null are skipped. Each kept entry is marked as a
                    // binding.
                    TokenInfo token = TokenInfo.parseJsonObjectToBindingWTInfo(jsonArray.getJSONObject(i));
                    if (token != null) {
                        token.isBinding = true;
                        tokenList.add(token);
                    }

                    tokenMap.put(userId, tokenList);
                }
            } catch (JSONException e) {
                // A malformed file is only logged, not rethrown.
                AppLogger.logException(e);
            }
        }

    }

    /**
     * A null id returns at once. Otherwise the keep-login token for this user is dropped, and
     * LoginRecordManager.clear() is called with no user argument. Then the map entry and the file
     * are removed.
     */
    public void clearUser(String userId) {
        if (userId == null) {
            return;
        }
        KeepLoginCache cache = KeepLoginCache.getInstance();
        cache.removeToken(userId);
        LoginRecordManager manager = LoginRecordManager.getInstance();
        manager.clear();

        this.tokenMap.remove(userId);
        String name = buildFileName(userId, AUTHORIZATION_FILE_NAME);
        File file = new File(HexinApplication.getHxApplication().getFilesDir(), name);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Does nothing when no token matches. Otherwise the token is removed from the current user's
     * list and the file is rewritten.
     */
    public void removeToken(WeituoAccount2 account) {
        TokenInfo token = this.lookupToken(MiddlewareProxy.getUserId(), account);
        if (token != null) {
            ArrayList<TokenInfo> tokenList = this.tokenMap.get(MiddlewareProxy.getUserId());
            tokenList.remove(token);
            this.persistTokens(MiddlewareProxy.getUserId());
        }
    }

    /**
     * Finds which of the HS accounts are bound for the current user and removes each one's token.
     * Each removal rewrites the file.
     */
    public void removeAllBindings() {
        String userId = MiddlewareProxy.getUserId();
        if (userId == null) {
            return;
        }
        YKBindingAccountsManager bindingManager = YKBindingAccountsManager.getInstance();
        WeituoAccountManager manager = WeituoAccountManager.getInstance();
        List<WeituoAccount2> accountList = manager.getHSAccounts();
        List<WeituoAccount2> boundAccounts = bindingManager.findBoundAccounts(userId, accountList);
        if (boundAccounts != null) {
            for (WeituoAccount2 account : boundAccounts) {
                this.removeToken(account);
            }
        }
    }

    /**
     * Each entry is cast to BindingWTInfo and marked as a binding before it is serialised. A null
     * list gives null, which saveAuthFile then ignores.
     */
    private String toJson(List<TokenInfo> tokenList) {
        if (tokenList == null) {
            return null;
        } else {
            JSONArray jsonArray = new JSONArray();
            for (Object o : tokenList) {
                BindingWTInfo token = (BindingWTInfo) o;
                token.isBinding = true;
                jsonArray.put(token.getBindingWTInfoJsonObject());
            }
            return jsonArray.toString();
        }
    }

    public TokenInfo lookupToken(String userId, WeituoAccount2 account) {
        // A null account gives null without searching.
        return account != null ? this.matchToken(userId, account.getQsId(), account.getAccount(), account.getAccountNatureType(), account.getAccountTypeInteger()) : null;
    }

    /**
     * Returns the first token whose four fields all match. TextUtils.equals counts two nulls as
     * equal, so a null qsId matches a token whose qsId is null.
     */
    public TokenInfo matchToken(String userId, String qsId, String accountStr, int accountNatureType, int accountType) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        ArrayList<TokenInfo> tokenList = this.tokenMap.get(userId);
        if (tokenList != null && tokenList.size() > 0) {
            for (TokenInfo token : tokenList) {
                if (TextUtils.equals(qsId, token.qsId)
                        && TextUtils.equals(accountStr, token.accountStr)
                        && accountNatureType == token.accountNatureType
                        && accountType == token.accountType) {
                    return token;
                }
            }
        }

        return null;
    }

    public static String readAuthorization(String fileName) {
        return readAuthorization(MiddlewareProxy.getUserId(), fileName);
    }

    /**
     * Returns null when FileUtils reads no bytes. Otherwise the bytes are decoded in place and
     * turned into a String with the platform default charset.
     */
    private static String readAuthorization(String userId, String fileName) {
        String content = null;

        String filePath = buildFileName(userId, fileName);
        byte[] data = FileUtils.readFileBytes(filePath);

        if (data != null) {
            DataCipherUtils.decrypt(data, false);
            content = new String(data);
        }
        return content;
    }

    public static LocalLoginCache instance = null;

    /**
     * Joins the two parts with an underscore, so ("u1", "authorization.bat") gives
     * "u1_authorization.bat".
     */
    public static String buildFileName(String name, String withSuffix) {
        return name + "_" + withSuffix;
    }
}
