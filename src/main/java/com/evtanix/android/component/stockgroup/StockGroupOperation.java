/*
 * Applies edits to StockGroupManager's groups through the server first. Each edit prepares a
 * changed clone or a copied list and uploads it through StockGroupManager. Only in the upload
 * callback, and only on success, is the same change applied to the live local groups; the result
 * is then passed to the caller's callback. Single-group edits refuse self-stock groups by
 * reporting false, while updateSelfStocks sends self-stock changes through MiddlewareProxy's
 * self-code add and delete calls. One shared instance is created on the first getInstance call.
 */
package com.evtanix.android.component.stockgroup;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.StockGroup;
import unnamed.ImportCallback;
import unnamed.OperationCallback;

/*
 * 股票池所有操作 , 包含板块成员修改 删除，增加等的操作
 * */
public class StockGroupOperation {
    public static final String TAG = "StockGroupOperation";

    public static StockGroupOperation getInstance() {
        if (instance == null) {
            instance = new StockGroupOperation();
        }
        return instance;
    }

    public static StockGroupOperation instance;

    //更新所有模型的排序顺序
    public void updateSortAllBanKuaiModels(List<StockGroup> models, final ImportCallback callBack) {
        // Null or empty input reports false at once. The list is copied so that the list handed to
        // updateSortedGroups after success is the one given at call time, even if the caller's
        // list changes later.
        if (models == null || models.size() == 0) {
            Logger2.d(TAG, " updateSortAllBanKuaiModel   return  ");
            if (callBack != null) {
                callBack.callBack(false);
            }
            return;
        }
        final List<StockGroup> requestList = new ArrayList<StockGroup>();
        requestList.addAll(models);
        StockGroupUploadClient.UploadCallback uploadCallback = new StockGroupUploadClient.UploadCallback() {

            @Override
            public void callBack(boolean isSuccess) {
                if (isSuccess) {
                    StockGroupManager.getInstance().updateSortedGroups(requestList);
                }
                if (callBack != null) {
                    callBack.callBack(isSuccess);
                }
            }
        };
        Logger2.d(TAG, " updateSortAllBanKuaiModel    size:   " + requestList.size());
        StockGroupManager.getInstance().uploadAllGroups(models, uploadCallback);
    }

    //删除成功后才更新本地数据
    public void removeStock(final EQBasicStockInfo bRemoveStock, int bkMode, final ImportCallback callBack) {
        // A null stock returns without calling the callback at all.
        if (bRemoveStock == null) {
            return;
        }
        final StockGroup model = StockGroupManager.getInstance().findGroupBySn(bkMode);
        Logger2.d(TAG, "  removeStock  " + bRemoveStock.mStockCode + "  market: " + bRemoveStock.mMarket + "  sn: " + bkMode);
        // A missing or self-stock group is refused with false; self-stock groups are not changed
        // here.
        if (model == null || model.isSelfStock()) {
            if (model == null) {
                Logger2.d(TAG, "  removeStock   removeStock  model == null ");
            } else {
                Logger2.d(TAG, "  removeStock   removeStock  model.isZIXUAN  " + model.isSelfStock());
            }

            if (callBack != null) {
                callBack.callBack(false);
            }
            return;
        }
        // The removal is made on the clone for upload. The live model is touched only in the
        // success callback.
        final StockGroup fakeModel = model.clone();
        fakeModel.removeStock(bRemoveStock);
        StockGroupUploadClient.UploadCallback uploadCallback = new StockGroupUploadClient.UploadCallback() {

            @Override
            public void callBack(boolean isSuccess) {
                if (isSuccess && model != null) {
                    model.removeStock(bRemoveStock);
                }
                if (callBack != null) {
                    callBack.callBack(isSuccess);
                }
            }
        };

        StockGroupManager.getInstance().uploadModel(fakeModel, uploadCallback);
    }

    //修改股票列表  当成功之后 才更新数据
    public void updateStockList(int bkMode, final List<EQBasicStockInfo> allList, final ImportCallback callBack) {
        final StockGroup model = StockGroupManager.getInstance().findGroupBySn(bkMode);
        if (model == null || model.isSelfStock()) {
            if (callBack != null) {
                callBack.callBack(false);
            }
            return;
        }
        // Same pattern: the clone carries allList for upload, and the live model is set to allList
        // only on success.
        final StockGroup fakeModel = model.clone();
        fakeModel.setStocks(allList);
        StockGroupUploadClient.UploadCallback uploadCallback = new StockGroupUploadClient.UploadCallback() {

            @Override
            public void callBack(boolean isSuccess) {
                if (model != null && isSuccess) {
                    model.setStocks(allList);
                }
                if (callBack != null) {
                    callBack.callBack(isSuccess);
                }
            }
        };
        StockGroupManager.getInstance().uploadModel(fakeModel, uploadCallback);

    }

    /**
     * 修改板块名称
     *
     * @param bkName 板块名称
     */
    public void updateName(int bkMode, final String bkName, final ImportCallback callBack) {
        final StockGroup model = StockGroupManager.getInstance().findGroupBySn(bkMode);
        // Besides missing and self-stock groups, groups with a query are also refused a rename.
        if (model == null || model.isSelfStock() || model.hasQuery()) {
            if (callBack != null) {
                callBack.callBack(false);
            }
            return;
        }

        final StockGroup fakeModel = model.clone();
        fakeModel.setName(bkName);
        StockGroupUploadClient.UploadCallback uploadCallback = new StockGroupUploadClient.UploadCallback() {

            @Override
            public void callBack(boolean isSuccess) {
                if (isSuccess && model != null) {
                    model.setName(bkName);
                    StockGroupManager.getInstance().rebuildDisplayGroups();//通知板块名称发生了变化
                } else {
                    Logger2.d(TAG, " updateName  isFail   ");
                }

                if (callBack != null) {
                    callBack.callBack(isSuccess);
                }
            }
        };
        StockGroupManager.getInstance().uploadModel(fakeModel, uploadCallback);
    }

    /**
     * 添加一个新的板块
     *
     * @param banKuaiName 板块名称
     */
    public void addNewBanKuai(final String banKuaiName, final OperationCallback callBack) {
        // A null from getNextGroup means no group can be created, so the callback gets false and
        // null. The group returned here is emptied with clearStocks before it is cloned for
        // upload.
        final StockGroup newBanKuaiModel = StockGroupManager.getInstance().getNextGroup();
        if (newBanKuaiModel == null) {
            if (callBack != null) {
                callBack.callBack(false, newBanKuaiModel);
            }
            return;
        }

        /**
         * 清除相关数据
         */
        newBanKuaiModel.clearStocks();
        StockGroupUploadClient.UploadCallback uploadCallback = new StockGroupUploadClient.UploadCallback() {
            @Override
            public void callBack(boolean isSuccess) {
                // The name, visibility and registration through addGroup happen only after a
                // successful upload. On failure the caller still receives the group, together with
                // false.
                if (isSuccess && newBanKuaiModel != null) {
                    /**
                     * 设置板块相关  只有走这里 才代表 板块创建成功
                     */
                    newBanKuaiModel.setName(banKuaiName);
                    newBanKuaiModel.setVisible(true);
                    StockGroupManager.getInstance().addGroup(newBanKuaiModel);
                }

                if (callBack != null) {
                    callBack.callBack(isSuccess, newBanKuaiModel);
                }
            }
        };
        //创建一个假的  状况已经完全变了的模型 提交给服务器
        StockGroup fakeModel = newBanKuaiModel.clone();
        fakeModel.setName(banKuaiName);
        Logger2.d(TAG, " addNewBanKuai sn: " + fakeModel.getType() + " bkName: " + banKuaiName);
        // Uploaded with uploadGroupAndSort rather than uploadModel.
        StockGroupManager.getInstance().uploadGroupAndSort(fakeModel, uploadCallback);

    }

    /**
     * 重名命所有股票池
     *
     * @param models   所有股票池模型
     * @param callBack 回调
     */
    public void updateRenameAllBanKuaiModels(List<StockGroup> models, final ImportCallback callBack) {
        // Like the sort update, but the copied list is what gets uploaded, through uploadGroups.
        if (models == null || models.size() == 0) {
            if (callBack != null) {
                callBack.callBack(false);
            }
            return;
        }
        final List<StockGroup> requestList = new ArrayList<StockGroup>();
        requestList.addAll(models);
        StockGroupUploadClient.UploadCallback uploadCallback = new StockGroupUploadClient.UploadCallback() {
            @Override
            public void callBack(boolean isSuccess) {
                if (isSuccess) {
                    StockGroupManager.getInstance().updateSortedGroups(requestList);
                }
                if (callBack != null) {
                    callBack.callBack(isSuccess);
                }
            }
        };
        Logger2.d(TAG, " updateRenameAllBanKuaiModel  models : " + models.size());
        StockGroupManager.getInstance().uploadGroups(requestList, uploadCallback);
    }

    /**
     * 将股票添加到或移出指定板块
     *
     * @param stockInfo       需要更新的股票
     * @param finalRequestAdd 要添加到的板块
     * @param finalRequestDel 要删除出的板块
     * @param callBack        回调
     */
    public void updateSelfStocks(final EQBasicStockInfo stockInfo, final List<Integer> finalRequestAdd, final List<Integer> finalRequestDel, final ImportCallback callBack) {
        // The sn lists are copied, with null treated as empty, so the success callback replays
        // exactly the lists given at call time.
        final List<Integer> finalRequestAddList = new ArrayList<Integer>();
        if (finalRequestAdd != null) {
            finalRequestAddList.addAll(finalRequestAdd);
        }

        final List<Integer> finalRequestDelList = new ArrayList<Integer>();
        if (finalRequestDel != null) {
            finalRequestDelList.addAll(finalRequestDel);
        }

        boolean hasZiXuanChange = false;
        boolean isAddZiXuan = false;

        final List<StockGroup> batchList = new ArrayList<>();
        // Each found non-self-stock group gets a clone with the stock added to the front or
        // removed, and all clones go into one batch upload. Unknown sns are skipped, and a
        // self-stock group only sets the flags.
        for (Integer integer : finalRequestAddList) {
            StockGroup localGroup = StockGroupManager.getInstance().findGroupBySn(integer);
            if (localGroup != null) {
                StockGroup stockGroup = localGroup.clone();
                if (!stockGroup.isSelfStock()) {
                    stockGroup.addStockToFront(stockInfo);
                    batchList.add(stockGroup);
                } else {
                    hasZiXuanChange = true;
                    isAddZiXuan = true;
                }
            }
        }

        for (Integer integer : finalRequestDelList) {
            StockGroup localGroup = StockGroupManager.getInstance().findGroupBySn(integer);
            if (localGroup == null) {
                continue;
            }
            StockGroup stockGroup = localGroup.clone();

            if (!stockGroup.isSelfStock()) {
                stockGroup.removeStock(stockInfo);
                batchList.add(stockGroup);
            } else {
                // The delete loop runs after the add loop, so a self-stock sn in both lists ends
                // up as a delete.
                hasZiXuanChange = true;
                isAddZiXuan = false;
            }
        }

        // On success each sn is looked up again and the same add or remove is applied to its live
        // group. Groups no longer found are skipped.
        StockGroupManager.getInstance().uploadGroups(batchList, new StockGroupUploadClient.UploadCallback() {
            @Override
            public void callBack(boolean isSuccess) {
                if (isSuccess) {
                    for (Integer integer : finalRequestAddList) {
                        StockGroup stockGroup = StockGroupManager.getInstance().findGroupBySn(integer);

                        if (stockGroup != null) {
                            stockGroup.addStockToFront(stockInfo);
                        }
                    }

                    for (Integer integer : finalRequestDelList) {
                        StockGroup stockGroup = StockGroupManager.getInstance().findGroupBySn(integer);

                        if (stockGroup != null) {
                            stockGroup.removeStock(stockInfo);
                        }
                    }
                }
                if (callBack != null) {
                    callBack.callBack(isSuccess);
                }
            }
        });

        // The self-stock change is sent right after the batch upload is started, without waiting
        // for or depending on its result.
        if (hasZiXuanChange) {
            modifySelfcode(stockInfo, isAddZiXuan);
        }
    }

    public void modifySelfcode(EQBasicStockInfo eqBasicStockInfo, boolean isAddZiXuan) {
        // Falls back to page id 2201 when there is no current page.
        int pageId = 2201;
        HXUIController currentPage = MiddlewareProxy.getCurrentPage();
        if (currentPage != null) {
            pageId = currentPage.getId();
        }
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            // Passes false to setZXGRequestIsShowToast before the add or delete call.
            MiddlewareProxy.getmRuntimeDataManager().setZXGRequestIsShowToast(false);
        }
        if (isAddZiXuan) {
            MiddlewareProxy.addSelfcode(pageId, 0, eqBasicStockInfo, false);
        } else {
            MiddlewareProxy.deleteSelfcode(pageId, 0, eqBasicStockInfo, false);
        }
    }
}
