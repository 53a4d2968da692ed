/*
 * Tracks data-request clients per node in a static map from node id to PageRequestInfo, each
 * holding a page path and a list of DataReceiver clients. refreshRequestInfo first runs
 * refreshPageList, which creates the entry or releases old clients when the path changes, and then
 * adds the client. addRequestClient drops the client if the entry is missing, so that order is
 * required. getPageLists submits every stored client through RequestCallbackUtils and gathers the
 * returned ids. All instances share the map, which has no lock of its own; only each client list
 * is synchronized.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WRequestManager 
{
    public static final String TAG = "WRequestManager";

    /**
     * Static, so entries outlive any one WRequestManager instance and are visible to all of them.
     */
    public static Map<String, PageRequestInfo> pageInfos = new HashMap<String, PageRequestInfo>();
    


    /**
     * Holds one node's current page path and its registered clients; the client list is created on
     * the first add.
     */
    public static class PageRequestInfo {
        public static final String TAG = "PageRequestInfo";
        
        public String pagePath;
        public List<DataReceiver> requests;

        public void addRequestClient(DataReceiver client) {
            // Null clients are ignored, and the list stays null if nothing was ever added.
            if (client == null) {
                return;
            }

            if (this.requests == null) {
                this.requests = new ArrayList<DataReceiver>();
            }
            synchronized(this.requests) {
                // contains uses equals, so adding the same client twice keeps a single entry.
                if (!this.requests.contains(client)) {
                    this.requests.add(client);
                }
            }
        }

        public List<Integer> getPageList() {
            // Returns null, not an empty list, when the node has no clients.
            if (this.requests == null || this.requests.size() == 0) {
                AppLogger.debug("AM_WEAR", TAG + "_getPageList():networkclients is null");

                return null;
            }
            
            synchronized (this.requests) {
                int len = requests.size();
                List<Integer> requestIds = new ArrayList<Integer>();
                DataReceiver client;
                for (int i = 0; i < len; i++) {
                    client = requests.get(i);

                    if (client != null) {
                        // Each call submits every stored client again, so calling twice queues the
                        // same clients twice. A full queue yields -1, which is still added to the
                        // result.
                        requestIds.add(submitRequest(client)); 
                    } else {
                        // Null entries are skipped, so the result can be shorter than the client
                        // list.
                        AppLogger.error("AM_WEAR", TAG + "_getPageList():failed to get a networkclient,i="+i);
                    }
                } // for


                if (AppLogger.DEBUG) {
                    Integer[] instances = new Integer[requestIds.size()];
                    requestIds.toArray(instances);
                    AppLogger.debug("AM_WEAR", TAG + "_getPageList():pagePath=" + pagePath + ", pageList=" + Arrays.toString(instances));
                }
                return requestIds;
            }
        }

        /**
         * Each client is unregistered from RequestCallbackUtils before the list is emptied; the
         * list object itself is kept for later adds.
         */
        public void releaseClients(){
            if (this.requests == null) {
                return;
            }
            
            synchronized (this.requests) {
                 int len = this.requests.size();
                 for (int i = 0; i < len; i++) {
                     RequestCallbackUtils.removeRequest(requests.get(i));
                 }

                 this.requests.clear();
             }
        }
    }

    /**
     * Releases the node's clients but keeps its map entry and page path, so getPageCount is
     * unchanged.
     */
    public void removeRequestClients(String nodeId){
        PageRequestInfo info = pageInfos.get(nodeId);
        if (info != null) {
            info.releaseClients();
        } else {
            AppLogger.error("AM_WEAR", TAG+"_removeRequestClients():pageRequestInfo is null");
        }
    }

    /**
     * Relies on refreshPageList having created the entry; otherwise the client is only logged and
     * discarded.
     */
    private void addRequestClient(String nodeId, DataReceiver client) 
    {
        PageRequestInfo info = pageInfos.get(nodeId);
        if (info != null) {
            info.addRequestClient(client);
        } else {
            AppLogger.error("AM_WEAR", TAG+"_addRequestClient():pageRequestInfo is null");
        }
    }

    public static int submitRequest(DataReceiver client)
    {
      return submitRequestSafely(client);
    }

    /**
     * Flattens the ids of all nodes into one array, or returns null when no id was produced. For
     * example, node A with two clients and node B with none give an array of length 2, and B is
     * logged.
     */
    public int[] getPageLists()
    {
      Set<String> nodeIds = pageInfos.keySet();
      Iterator<String> ids = nodeIds.iterator();
      List<Integer> pageInstances = new ArrayList<Integer>();
      String nodeId = null;
      while(ids.hasNext()){
        nodeId = ids.next();
        PageRequestInfo info = pageInfos.get(nodeId);
        List<Integer> idsInt = info.getPageList();
        if (idsInt != null && idsInt.size() > 0) {
          pageInstances.addAll(idsInt);
        } else {
          AppLogger.debug("AM_WEAR", TAG + "_getPageLists():page list is null, nodeid=" + nodeId);
        }
      }

      int size = pageInstances.size();
      int[] instances = null;
      if (size > 0) {
        instances = new int[size];
        for (int i = 0; i < size; i++) {
          instances[i] = pageInstances.get(i);
        }
      }
      AppLogger.debug("AM_WEAR", TAG + "_getPageLists():total size=" + size +", instances=" + Arrays.toString(instances));
      return instances;
    }

    /**
     * 根据数据请求固化后的数据，生成request&networkclient，并刷新
     */
    public DataReceiver refreshRequestInfo(String nodeId, String pagePath, byte[] request)
    {
      // Invalid input returns null before any state changes.
      if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(pagePath) || request == null)
      {
        AppLogger.error("AM_WEAR", TAG + "_onRefreshRequestInfo():nodeId=" + nodeId
          + ", pagePath=" +pagePath + ", data=" + request);
        return null;
      }
      
      // The page entry is refreshed before the client is built, so a path change releases the old
      // clients first.
      refreshPageList(nodeId, pagePath);
      // The request bytes become a String with the platform default charset.
      DataReceiver client = WNetworkClientCreator.createNetworkClient(nodeId, pagePath, new String(request));
      // When creation fails, the entry has already been refreshed: on a path change the old
      // clients are gone and nothing replaces them.
      if (client == null) {
          AppLogger.error("AM_WEAR", TAG + "_refreshPageRequestClient():create networkclient error"
                  +", nodeId=" + nodeId +", pagePath=" + pagePath); 
       
          return null;
      }
      
      addRequestClient(nodeId, client);
      return client;
    }

    /**
     * 直接添加已有的请求客户端
     */
    public void refreshRequestInfo(String nodeId, String pagePath, DataReceiver client) {
        // Same checks and order as the byte-array overload, but the caller provides the client.
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(pagePath) || client == null)
        {
          AppLogger.error("AM_WEAR", TAG + "_onRefreshRequestInfo():nodeId=" + nodeId
             + ", pagePath=" +pagePath + ", client=" + client);
           return;
        }

        refreshPageList(nodeId, pagePath);
        addRequestClient(nodeId, client);
    }

    public void clearPageRequests(String nodeId)
    {
      if (TextUtils.isEmpty(nodeId)) {
        return;
      }

      PageRequestInfo info = pageInfos.get(nodeId);
      if (info != null) {
        // The empty path forces the next refresh with a real path to take the path-changed branch;
        // the entry stays in the map.
        info.pagePath = "";
        info.releaseClients();
      }
    }
    
    /**
     * A QueueFullException is printed and turned into -1; other exceptions propagate to the
     * caller.
     */
    public static int submitRequestSafely(DataReceiver client) 
    {
        try {
            return RequestCallbackUtils.addRequest(client);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getPageCount()
    {
        // Counts map entries, including nodes whose clients were cleared.
        return pageInfos.size();
    }

    /**
     * First use creates the entry. The same path keeps existing clients, so new ones are added to
     * them, and a different path releases all clients before switching. For example, node n1 on
     * path /a with c1 and c2, refreshed with path /b, unregisters c1 and c2, empties the list and
     * stores /b.
     */
    private void refreshPageList(String nodeId, String pagePath) 
    {
        PageRequestInfo info = pageInfos.get(nodeId);
        if (info == null) {
            //the request comes for the first time
            AppLogger.debug("AM_WEAR", TAG + "_refreshPageList():first come in, pagePath=" + pagePath);
            info = new PageRequestInfo();
            info.pagePath = pagePath;
            pageInfos.put(nodeId, info);
        } else {
            String currentPage = info.pagePath;

            AppLogger.debug("AM_WEAR", TAG + "_refreshPageList():currentPage=" + currentPage + ", new Come=" + pagePath);
            // Within this class pagePath is only set to a validated non-empty path or to an empty
            // string, so the equals call has a non-null receiver.
            if (!currentPage.equals(pagePath)) {
                //清空旧request&networkclients
                info.releaseClients();
                info.pagePath = pagePath;
            } else {
                AppLogger.debug("AM_WEAR", TAG + "_refreshPageList():the same pagePath, do nothing");
            }
        }
    }
}
