/*
 * Builds a lookup table from node type id to the single FirstpageNode instance for that type. The
 * static initializer constructs each node class once and passes it to register, which files it
 * under the id returned by getTid. Callers then read NODES. All of this runs when NodeRegistry is
 * first initialized, so every listed node is constructed at that moment.
 */
package unnamed;

import android.util.SparseArray;

import com.evtanix.android.component.firstpage.qs.node.AdsLevitation;
import com.evtanix.android.component.firstpage.qs.node.AdsLevitationBottom;
import com.evtanix.android.component.firstpage.qs.node.AdsList;
import com.evtanix.android.component.firstpage.qs.node.AnnouncementNode;
import com.evtanix.android.component.firstpage.qs.node.ArticleHc;
import com.evtanix.android.component.firstpage.qs.node.CardBanner;
import com.evtanix.android.component.firstpage.qs.node.ChargePlace;
import com.evtanix.android.component.firstpage.qs.node.Datacenter;
import com.evtanix.android.component.firstpage.qs.node.DpydNode;
import com.evtanix.android.component.firstpage.qs.node.DxjlNode;
import com.evtanix.android.component.firstpage.qs.node.EntryList;
import com.evtanix.android.component.firstpage.qs.node.FourEntry;
import com.evtanix.android.component.firstpage.qs.node.FourEntryNode;
import com.evtanix.android.component.firstpage.qs.node.GoldAdviser;
import com.evtanix.android.component.firstpage.qs.node.GuZhiNode;
import com.evtanix.android.component.firstpage.qs.node.HorizontalEntryList;
import com.evtanix.android.component.firstpage.qs.node.HotFinancialManagement;
import com.evtanix.android.component.firstpage.qs.node.ICaifuxianfeng;
import com.evtanix.android.component.firstpage.qs.node.IPONotice;
import com.evtanix.android.component.firstpage.qs.node.IPONoticeSlide;
import com.evtanix.android.component.firstpage.qs.node.JXLCNode;
import com.evtanix.android.component.firstpage.qs.node.NewEntry;
import com.evtanix.android.component.firstpage.qs.node.News;
import com.evtanix.android.component.firstpage.qs.node.NewsFlipperNode;
import com.evtanix.android.component.firstpage.qs.node.NewsInformationFlow;
import com.evtanix.android.component.firstpage.qs.node.NewsSlide;
import com.evtanix.android.component.firstpage.qs.node.NewsWallStreetNode;
import com.evtanix.android.component.firstpage.qs.node.Notice;
import com.evtanix.android.component.firstpage.qs.node.NoticeSlide;
import com.evtanix.android.component.firstpage.qs.node.ScrollYunyingNode;
import com.evtanix.android.component.firstpage.qs.node.ServiceCenter;
import com.evtanix.android.component.firstpage.qs.node.SlideNotice;
import com.evtanix.android.component.firstpage.qs.node.TGGDNode;
import com.evtanix.android.component.firstpage.qs.node.TGZHNode;
import com.evtanix.android.component.firstpage.qs.node.TabNews;
import com.evtanix.android.component.firstpage.qs.node.TwoEntryNode;
import com.evtanix.android.component.firstpage.qs.node.WenCaiXuanGu;
import com.evtanix.android.component.firstpage.qs.node.ZDFBNode;

public class NodeRegistry {

    /**
     * Keyed by getTid; get on an id that was never registered returns null, so lookups must handle
     * a missing node.
     */
    public static final SparseArray<FirstpageNode> NODES = new SparseArray<>();

    static {
        // Order matters only when two nodes report the same tid: put replaces the entry, so the
        // later one wins. An exception from any constructor here fails class initialization, and
        // NodeRegistry then cannot be used.
        register(new EntryList());
        register(new AdsList());
        register(new News());

        register(new ChargePlace());
        register(new Datacenter());
        register(new NoticeSlide());
        register(new ServiceCenter());

        register(new NewEntry());
        register(new TabNews());
        register(new ICaifuxianfeng());

        register(new IPONoticeSlide());
        register(new GoldAdviser());
        register(new GuZhiNode());


        register(new IPONotice());
        register(new WenCaiXuanGu());
        register(new HorizontalEntryList());


        register(new HotFinancialManagement());
        register(new DxjlNode());
        register(new DpydNode());
        register(new ScrollYunyingNode());


        register(new Notice());
        register(new NewsSlide());
        register(new CardBanner());
        register(new FourEntry());


        register(new SlideNotice());
        register(new AdsLevitation());
        register(new AdsLevitationBottom());
        register(new NewsInformationFlow());

        register(new NewsFlipperNode());
        register(new FourEntryNode());
        register(new TwoEntryNode());
        register(new ZDFBNode());

        register(new AnnouncementNode());
        register(new ArticleHc());
        register(new JXLCNode());
        register(new NewsWallStreetNode());
        register(new TGGDNode());
        register(new TGZHNode());
    }

    /**
     * Also callable after initialization to add or replace a node; the instance passed in is the
     * one every reader of NODES receives, so nodes are shared, not copied per lookup.
     */
    public static void register(FirstpageNode node) {
        // getTid is read once, at registration, so a node whose tid later changes stays under its
        // first id.
        NODES.put(node.getTid(), node);
    }
}
