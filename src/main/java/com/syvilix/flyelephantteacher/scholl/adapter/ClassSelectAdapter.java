/*
 * Shows the chosen classes as rows, next to an "add" row that opens a popup of all of the user's
 * classes; tapping a class row removes that class. The adapter keeps its own selection list and
 * passes the whole list to the listener after every add or remove. The displayed rows come only
 * from the data passed to the base adapter, which this class never changes itself.
 */
package com.syvilix.flyelephantteacher.scholl.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.MyApplication;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ClassSelectAdapter extends BaseQuickAdapter<UserInfoEntity.ClassIdsBean, BaseViewHolder> {

    private ClassSelectedListener classSelectedListener;
    private Activity activity;

    private boolean showBtn = false;
    /**
     * Read from the application's user info when the adapter is created; popup positions index
     * straight into this list.
     */
    private List<UserInfoEntity.ClassIdsBean> all = MyApplication.getUserInfoEntity().getClassIds();
    /**
     * One selection shared by all rows, and handed to the listener as the same list object on each
     * change.
     */
    private ArrayList<UserInfoEntity.ClassIdsBean> selected = new ArrayList<>();

    /**
     * Holds the class names in the same order as all, so a position chosen in the popup maps back
     * to all.get(position).
     */
    private String[] classs;
    int[] iconIds = new int[]{};


    public ClassSelectAdapter(Activity activity, int layoutResId, @Nullable List<UserInfoEntity.ClassIdsBean> data, ClassSelectedListener classSelectedListener) {
        super(layoutResId, data);
        this.activity = activity;
        this.classSelectedListener = classSelectedListener;
        classs = new String[all.size()];
        for (int i = 0; i < all.size(); i++) {
            classs[i] = all.get(i).getClassName();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoEntity.ClassIdsBean item) {

        TextView tv_add = helper.getView(R.id.tv_add);
        TextView tv_class = helper.getView(R.id.tv_content);

        // Both views get a visibility in each branch, since a recycled row may switch between the
        // add role and the class role.
        if (item.isAdd()) {
            tv_add.setVisibility(View.VISIBLE);
            tv_class.setVisibility(View.GONE);
            tv_add.setText("+  选择班级");
        } else {
            tv_add.setVisibility(View.GONE);
            tv_class.setVisibility(View.VISIBLE);
            tv_class.setText(item.getClassName());
        }


        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(activity)
                        .hasShadowBg(false) // 去掉半透明背景
                        .atView(tv_add)
                        .asAttachList(classs, iconIds,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // List.contains compares with equals, so picking a class
                                        // that is already selected adds nothing, but the listener
                                        // is still notified.
                                        if (!selected.contains(all.get(position))) {
                                            selected.add(all.get(position));
                                        }
                                        classSelectedListener.onChange(selected);
                                    }
                                },0,0)
                        .show();
            }
        });

        tv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal also uses equals. If this row's item is not in the selection, the list
                // stays as it is and the listener is still called.
                selected.remove(item);
                classSelectedListener.onChange(selected);
            }
        });

    }

    /**
     * Receives the adapter's live selection list after every add or remove.
     */
    public interface ClassSelectedListener {
        void onChange(ArrayList<UserInfoEntity.ClassIdsBean> selected);
    }

}
