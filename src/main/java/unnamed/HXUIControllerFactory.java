/*
 * Builds UI controllers for page ids by looking up page nodes in the shared node manager and
 * turning each node into a controller. createController and createControllerWithParent resolve the
 * node and pass it to createControllerForNode. That method either instantiates a configured Java
 * class by reflection, or inflates the page view through inflateView and picks a built-in
 * controller by the node's type. Every failure along the way is logged and reported as a null
 * return, so callers must check the result.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.uiframework.uicontroller.HXDialog;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXPageNavi;
import com.evtanix.lib.uiframework.uicontroller.HXPageQueue;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.lang.reflect.Constructor;

public class HXUIControllerFactory {
    public static final String TAG = "HXUIControllerFactory";

    /**
     * 根据界面创建响应的UIController
     *
     * @param manager HXUIManager
     * @param pageId 界面ID
     * @param intent 启动该界面的意图
     * @return UIController
     */
    public static HXUIController createController(@NonNull HXUIManager manager, int pageId, HxIntent intent) {
        // A missing intent is replaced with one built for the requested page, so controllers
        // always receive a non-null intent.
        if (intent == null) {
            intent = new HxIntent(pageId);
        }
        EQPageNode pageNode = findPageNode(pageId);
        if (pageNode == null) {
            DebugLog3.info(TAG, "Cannot find the pageNode:" + pageId);
            return null;
        }

        //如果有队列信息，则改由队列节点创建
        short queueId = pageNode.getQueueId();
        // A nonzero queue id redirects creation to the queue's node, and the intent records the
        // requested page as origin and the queue node's id as target; e.g. page 12 with queue id 5
        // builds the controller for node 5 and records origin 12.
        if (queueId != 0) {
            pageNode = findPageNode(queueId);
            if (pageNode == null) {
                DebugLog3.info(TAG, "Cannot find the queue pageNode:" + queueId);
                return null;
            }
            intent.setOriginPageId(pageId);
            intent.setTargetPageId(pageNode.getId());
        }

        return createControllerForNode(manager, pageNode, intent, null);
    }

    /**
     * 在指定父级下创建UIController
     *
     * @param manager HXUIManager
     * @param pageId 界面ID
     * @param intent 启动该界面的意图
     * @param parent 父级UIController
     * @return UIController
     */
    public static HXUIController createControllerWithParent(@NonNull HXUIManager manager, int pageId,
                                                            HxIntent intent, HXUIController parent) {
        if (intent == null) {
            // Unlike createController, the replacement intent here carries no page id.
            intent = new HxIntent();
        }
        EQPageNode pageNode = findPageNode(pageId);
        if (pageNode == null) {
            DebugLog3.info(TAG, "Cannot find the pageNode:" + pageId);
            return null;
        }
        // No queue redirection is done here: the node for pageId is used as is, under the given
        // parent.
        return createControllerForNode(manager, pageNode, intent, parent);
    }

    /**
     * 根据pageNode创建UIController
     *
     * @param manager HXUIManager
     * @param pageNode EQPageNode
     * @param intent 启动该界面的意图
     * @param parent 父级UIController
     * @return UIController
     */
    public static HXUIController createControllerForNode(HXUIManager manager, @NonNull EQPageNode pageNode,
                                                         HxIntent intent, HXUIController parent) {
        HXUIController controller;

        String className = pageNode.getClassName();
        // A non-empty class name selects the reflective path; that class needs a public
        // no-argument constructor and must be an HXUIController, otherwise the exception is
        // caught, logged and null is returned.
        if (!TextUtils.isEmpty(className)) {
            //是Java类
            try {
                Class<?> classType = Class.forName(className);
                Constructor<?> constructor = classType.getConstructor();
                controller = (HXUIController) constructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog3.error(TAG, "Cannot create HXUIController:" + pageNode.getId());
                return null;
            }

            // 创建实例成功
            controller.init(manager, pageNode, intent, parent);
        } else {
            //根据配置创建UIController
            View view = inflateView(pageNode, intent, manager);
            // Without a view no controller is created, so a bad layout stops here rather than
            // inside init.
            if (view == null) {
                DebugLog3.info(TAG, "Cannot inflate the View of pageNode:" + pageNode.getId());
                return null;
            }

            // Only the type codes listed below select a specialised controller; 16777216 and any
            // unrecognised type both fall through to a plain HXPage.
            switch (pageNode.getType()) {
                case 16777216:
                default:
                    controller = new HXPage();
                    break;
                case 50331648:
                    controller = new HXPageNavi();
                    break;
                case 33554432:
                    controller = new HXPageQueue();
                    break;
                case 67108864:
                    controller = new HXDialog();
                    break;
            }
            // Config-built controllers are initialised with the inflated view, unlike reflective
            // ones, which get only the node.
            controller.init(manager, view, pageNode, intent, parent);
        }

        return controller;
    }

    /**
     * Lookups go through the static node manager held by HXUIManager, not through the manager
     * passed to the factory methods.
     */
    public static EQPageNode findPageNode(int pageId) {
        return HXUIManager.getEQNodeManager().getPageNode(pageId);
    }

    /**
     * 创建PageView
     *
     * @param pageNode 页面节点
     * @param intent 启动该界面的意图
     * @param uiManager HXUIManager
     * @return View
     */
    public static View inflateView(EQPageNode pageNode, HxIntent intent, HXUIManager uiManager) {
        int layoutId = pageNode.getLayout();
        // A page must declare a layout id even when the view factory builds the view, because this
        // check runs first.
        if (layoutId == 0) {
            DebugLog3.error(TAG, "Cannot find the layout of page：" + pageNode.getId());
            return null;
        }

        View view = null;
        HXUIManager.ViewFactory viewFactory = uiManager.getViewFactory();
        // An installed view factory gets the first chance to build the view; a null from it falls
        // back to inflating the layout.
        if (viewFactory != null) {
            view = viewFactory.createView(pageNode, intent, uiManager);
        }
        if (view == null) {
            Activity activity = uiManager.getHolderActivity();
            try {
                // Inflation uses the holder activity's inflater with no parent; any exception
                // leaves view null, which callers treat as failure.
                view = activity.getLayoutInflater().inflate(layoutId, null);
            } catch (Exception e) {
                //layout资源可能非法，捕获异常以免App崩溃
                DebugLog3.error(TAG, "The layout of page:" + pageNode.getId() + " inflate failed!", e);
            }
        }
        return view;
    }
}
