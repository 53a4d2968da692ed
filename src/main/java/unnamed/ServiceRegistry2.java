/*
 * Registers two service implementations with ServiceLoader, each keyed by its interface class
 * together with the implementing class name and class.
 */
package unnamed;

import com.evtanix.android.component.SdkManagerImpl;
import com.evtanix.android.component.account.hangqing.service.HQServiceAccount;
import com.evtanix.router.service.ServiceLoader;

public class ServiceRegistry2 {

    public static void registerServices(){
        // The class name strings match the imported classes.
        ServiceLoader.put(AccountService.class,"com.evtanix.android.component.account.hangqing.service.HQServiceAccount",
                HQServiceAccount.class,true);
        ServiceLoader.put(SdkEntryPoint.class,"com.evtanix.android.component.SdkManagerImpl",
                SdkManagerImpl.class,true);
    }
}
