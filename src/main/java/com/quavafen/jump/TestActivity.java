/*
 * Screen that lists service items from ServiceItemRepository through ServiceItemAdapter, so that
 * each row can fire its launch JSON through LaunchRouter. The list view is bound through
 * TestActivity_ViewBinding. The adapter starts empty and is refilled only when loading returns at
 * least one item.
 */
package com.quavafen.jump;

import android.widget.ListView;

import butterknife.BindView;

import com.gardetor.bearbill.ServiceItemRepository;
import com.fenlara.bearsports.R;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.vest.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {
    @BindView(R.id.list)
    ListView list;
    private List<ServiceItemInfo> serviceItems;

    private ServiceItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {
        // The adapter is attached before loading starts, so the screen shows an empty list until
        // the callback arrives. list must already be bound here, because setAdapter is called on
        // it.
        serviceItems = new ArrayList<>();
        adapter = new ServiceItemAdapter(this, serviceItems);
        list.setAdapter(adapter);
        ServiceItemRepository.getInstance().loadServiceItems(new ServiceItemRepository.ServiceItemCallback() {
                    @Override
                    public void onSuccess(ArrayList<ServiceItemInfo> items) {
                        // A null or empty result keeps the empty list, and onFailed does nothing,
                        // so a failed load leaves the screen blank.
                        if (items != null && items.size() > 0) {
                            serviceItems = items;
                            adapter.setItems(serviceItems);
                        }
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }
                });
    }

    @Override
    protected void initData() {

    }
}
