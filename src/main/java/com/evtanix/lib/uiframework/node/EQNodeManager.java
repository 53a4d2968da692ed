/*
 * Loads the UI node tree from resource files and serves page and menu nodes by id or alias. The
 * constructor keeps a context and collects the .uires assets directly under uiframework/res.
 * addResourceFiles can append more paths. parseResources must then run; it parses each path with
 * NodeParser and folds the results into one ParseResult through NodeMerger. Until that sets a
 * result, every lookup returns null.
 */
package com.evtanix.lib.uiframework.node;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.NodeMerger;
import unnamed.NodeParser;
import unnamed.ParseResult;

public class EQNodeManager {
    public static final String TAG = "EQNodeManager";
    public static final String RES_DIR = "uiframework/res";
    public static final String RES_EXTENSION = ".uires";
    public Context context;
    public List<String> resourceFiles = new ArrayList<>();
    public ParseResult rootNode;
    public boolean loaded;

    public EQNodeManager(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("The context cannot be null!");
        }
        // The application context is kept when one is returned; otherwise the given context is
        // used.
        Context appContext = context.getApplicationContext();
        if(appContext != null) {
            this.context = appContext;
        }else {
            this.context = context;
        }
        scanResourceFiles();
    }


    private void scanResourceFiles (){
        try {
            // An IOException while listing is only printed, which leaves the list empty of scanned
            // assets.
            String[] resFiles = context.getAssets().list(RES_DIR);
            if(resFiles != null && resFiles.length > 0) {
                for (String fileName : resFiles) {
                    if(fileName.endsWith(RES_EXTENSION)) {
                        String resourcePath = RES_DIR + File.separator + fileName;
                        resourceFiles.add(resourcePath);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A path already in the list is skipped, so it is parsed only once. New paths follow the
     * scanned assets, so they are parsed after them.
     */
    public void addResourceFiles (String ... files) {
        if(files != null && files.length > 0) {
            if(resourceFiles == null) {
                resourceFiles = new ArrayList<>();
            }
            for (int i = 0; i < files.length; i++) {
                String filePath = files[i];
                if(resourceFiles.contains(filePath)) {
                    continue;
                }
                resourceFiles.add(filePath);
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }


    public void parseResources(){
        // loaded is false while parsing and becomes true after the loop, even when some files gave
        // no result.
        loaded = false;
        for (int i = 0 ; i < resourceFiles.size(); i++) {
            String resourceFile = resourceFiles.get(i);
            if(TextUtils.isEmpty(resourceFile)) {
                continue;
            }
            ParseResult parseResult = NodeParser.parse(context, resourceFile);
            // The first result is taken as the root as it is, even when it is null. A later
            // non-null result then becomes the root instead of being merged. Once a root exists, a
            // null result is only logged. rootNode is not cleared at the start, so a second call
            // merges into the earlier tree.
            if(rootNode == null) {
                rootNode = parseResult;
            }else {
                if(parseResult != null) {
                    rootNode = NodeMerger.merge(rootNode, parseResult);
                }else {
                    Logger.warn(TAG,"The parse result is null,please check the file:" + resourceFile);
                }
            }
        }
        loaded = true;
    }

    public EQPageNode getPageNode(int pageId) {
        if(rootNode != null) {
           return rootNode.pageNodes.get(pageId);
        }
        return null;
    }

    public EQMenuNode getMenuNode(int menuId) {
        if(rootNode != null) {
            return rootNode.menuNodes.get(menuId);
        }
        return null;
    }

    public EQPageNode getPageNodeByAlias(String alias) {
        if(rootNode != null) {
            return rootNode.pageNodesByAlias.get(alias);
        }
        return null;
    }

    public String getDefaultPageAlias(){
        if(rootNode != null) {
            return rootNode.defaultPageAlias;
        }
        return null;
    }
}
