/*
 * Lazily creates one shared instance that owns a single UserAccount and a single DataCenter for
 * its whole life, and serves the runtime parameters of that account through AppManager. The static
 * helpers work on the account list held by WeituoAccountManager. findAccount searches that list by
 * fund number, broker id and a type flag. getAccount and getLastLoginHSAccount2 return the
 * manager's last-logged-in accounts. createAccount builds a new account whose class matches an int
 * flag.
 */
package unnamed;

import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;

import java.util.ArrayList;

public class AccountManager implements AppManager {
    public static final int TYPE_ANY = 0;
    public static final int FLAG_HS = 1<<5;

    private static AccountManager instance;

    /**
     * 当前交易账户，持有它的运行参数
     */
    private final UserAccount currentAccount = new UserAccount();

    private final DataCenter dataCenter = new DataCenter();

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that instance, and with it the same currentAccount and dataCenter.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public static UserAccount getCurrentAccount() {
        return getInstance().currentAccount;
    }

    public UserAccount getCurrentUser() {
        return currentAccount;
    }

    public UserAccount getUserInfo() {
        return getCurrentUser();
    }

    /**
     * 当前账户的运行参数
     */
    @Override
    public RuntimeParamHolder getRuntimeParamHolder() {
        return currentAccount.getParamHolder();
    }

    public DataCenter getDataCenter() {
        return dataCenter;
    }

    /**
     * Returns the first account in manager order whose ZJZH and QsId both equal the arguments, or
     * null if there is none. If WeiTuoUtil.allNotEmpty rejects the two ids, it returns null before
     * searching. A flag of 1 accepts only AccountHS. A flag of 2 accepts only AccountRZRQStepOne
     * or AccountRZRQStepTwo. Any other flag applies no type filter. For example, with flag 2 an
     * AccountHS whose ids match is skipped.
     */
    public static WeituoAccount2 findAccount(String fundNo, String qsId, int flag){
        if(!WeiTuoUtil.allNotEmpty(new String[]{fundNo, qsId})){
            return null;
        }
        ArrayList<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getAccounts();
        for(WeituoAccount2 account: accounts){
            if(fundNo.equals(account.getZJZH()) && qsId.equals(account.getQsId()) && (flag!= 1 || account instanceof AccountHS)){
                if(flag!=2 || account instanceof AccountRZRQStepOne || account instanceof AccountRZRQStepTwo){
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * 当前账户，即最后登录的账户；调用方都传 TYPE_ANY，不按类型筛选
     */
    public static WeituoAccount2 getAccount(int flag){
        return WeituoAccountManager.getInstance().getLastLoginAccount();
    }

    public static WeituoAccount2 getLastLoginHSAccount2(int flag){
        return WeituoAccountManager.getInstance().getLastLoginHSAccount();
    }

    /**
     * Maps 4 to AccountHK, 3 to AccountUS, 2 to AccountRZRQStepOne, 6 to AccountRZRQStepTwo and 1
     * to AccountHS. Any other value, such as TYPE_ANY (0), returns null. Only a created account
     * receives the flag as its nature type.
     */
    public static WeituoAccount2 createAccount(int flag){
        WeituoAccount2 weituoAccount2 = null;
        if(flag ==4){
            weituoAccount2 = new AccountHK();
        } else if(flag ==3){
            weituoAccount2 =  new AccountUS();
        } else if(flag ==2){
            weituoAccount2  = new AccountRZRQStepOne();
        } else if(flag ==6){
            weituoAccount2  = new AccountRZRQStepTwo();
        } else if(flag ==1){
            weituoAccount2  = new AccountHS(flag);
        }
        if(weituoAccount2!=null){
            weituoAccount2.setAccountNatureType(flag);
        }
        return weituoAccount2;
    }

}
