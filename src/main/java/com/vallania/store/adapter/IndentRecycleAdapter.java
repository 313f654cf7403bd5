/*
 * Turns each order in a list into a card in a RecyclerView, with a status label, two action
 * buttons, delivery details and a nested list of the order's goods. The numeric orderStatus picks
 * the label, which buttons are shown or disabled and what each button does. Each click runs an
 * HTTP GET on ThreadManager's pool with Store.token, usually Store.shopId, and the order's
 * serialId, then calls the owning BaseFragment's callAdapterNotify. A failed request posts a toast
 * through netError. The goods rows are bound by RvItemLvAdapter, and setData appends later pages
 * to the same list.
 */
package com.vallania.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallania.store.R;
import com.vallania.store.domain.IndentBean;
import com.vallania.store.fragment.Indent.BaseFragment;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;
import com.vallania.store.view.CreateUserDialog;
import com.vallania.store.view.NoScroolListView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jaydenxiao.com.expandabletextview.ExpandableTextView;

import org.json.JSONObject;

/**
 * One view type only: every position inflates the same card layout and is cast back to the inner
 * ViewHolder on bind.
 */
public class IndentRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so setData's
     * appends also change the caller's list.
     */
    private List<IndentBean.IndentData> list = new ArrayList<>();
    /**
     * Set to the order at each bound position; once binding ends it holds the order bound last.
     */
    private IndentBean.IndentData indentData;
    /**
     * Replaced on every bind, so it refers to the goods adapter of the card bound most recently.
     */
    private RvItemLvAdapter adapter;
    private Activity activity;
    private BaseFragment fragment;
    /**
     * Compared with "NO" while an order with status 2 is bound, so it must be non-null by then.
     */
    private String MES;

    /**
     * The fragment is cast to BaseFragment here, so passing any other Fragment type throws
     * ClassCastException at construction.
     */
    public IndentRecycleAdapter(List<IndentBean.IndentData> list, Activity activity, Fragment fragment, String mes) {
        this.list = list;
        this.activity = activity;
        this.fragment = (BaseFragment) fragment;
        MES = mes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent and then reused for every later card.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // attachToRoot is false because the RecyclerView adds the card to itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.indent_recycleview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click handlers below call list.get(position) when clicked, not at bind time, so they
        // act on whatever order sits at that position when the tap happens.
        indentData = list.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // a recycled card still shows what the branches below hid or disabled for its last order
        viewHolder.mBtIndentOk.setVisibility(View.VISIBLE);
        viewHolder.mBtIndentOk.setEnabled(true);
        viewHolder.mBtIndentDispose.setVisibility(View.VISIBLE);
        viewHolder.mBtIndentDispose.setEnabled(true);
        viewHolder.mTvIndentWhere.setVisibility(View.VISIBLE);
        // orderStatus is parsed as a float, so "2" and "2.0" both take the same branch, and
        // non-numeric text throws NumberFormatException. Statuses other than 1, 2, 3, 6, 4 and 9
        // get only the resets above, so labels and click listeners stay as they were set for the
        // card's previous order.
        if (Float.parseFloat(list.get(position).orderStatus) == 1) {
            viewHolder.mTvIndentStatue.setText("未处理");
            viewHolder.mTvIndentStatue.setTextColor(UIUtils.getColor(R.color.logincolor));
            viewHolder.mBtIndentDispose.setText("点击接单");
            viewHolder.mBtIndentDispose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadManager.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Marks the order with status 2 through updateOrder. The response
                                // body is ignored, and the fragment is asked to refresh either
                                // way.
                                OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/updateOrder?token=" + Store.token + "&serialId=" + list.get(position).serialId + "&status=2");
                                fragment.callAdapterNotify();
                            } catch (IOException e) {
                                netError();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            // For a new order only the dispose button stays, and the OK button is hidden and
            // disabled.
            viewHolder.mBtIndentOk.setEnabled(false);
            viewHolder.mBtIndentOk.setText("推送订单");
            viewHolder.mBtIndentOk.setVisibility(View.GONE);
        } else if (Float.parseFloat(list.get(position).orderStatus) == 2) {
            viewHolder.mBtIndentDispose.setText("商家处理");
            viewHolder.mBtIndentOk.setText("推送订单");

            viewHolder.mTvIndentStatue.setText("已处理");
            viewHolder.mTvIndentStatue.setTextColor(UIUtils.getColor(R.color.logincolor));
            // With MES "NO" the push button is disabled, but the ship_type check further down
            // enables it again for orders whose ship_type is not 1.
            if (MES.equals("NO")) {
                viewHolder.mBtIndentOk.setEnabled(false);
            }
            // Pushes the order through shopAppFahuo with status 3.
            viewHolder.mBtIndentOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadManager.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/shopAppFahuo?token=" + Store.token + "&shopId=" + Store.shopId + "&serialId=" + list.get(position).serialId + "&status=3");
                                fragment.callAdapterNotify();
                            } catch (IOException e) {
                                netError();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            viewHolder.mBtIndentDispose.setOnClickListener(new View.OnClickListener() {
                // Each bind creates a fresh listener, so this flag starts again at 1 whenever the
                // card is rebound.
                private int clickflag = 1;
                @Override
                public void onClick(View v) {
                    // Alternates between sending status 9 and status 4 on successive clicks on this order
                    switch (clickflag) {
                        case 1:
                            ThreadManager.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/updateOrder?token=" + Store.token + "&shopId=" + Store.shopId + "&serialId=" + list.get(position).serialId + "&status=9");
                                        fragment.callAdapterNotify();
                                    } catch (IOException e) {
                                        netError();
                                        e.printStackTrace();
                                    }
                                }
                            });
                            clickflag = 2;
                            break;
                        case 2:
                            ThreadManager.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/updateOrder?token=" + Store.token + "&shopId=" + Store.shopId + "&serialId=" + list.get(position).serialId + "&status=4");
                                        fragment.callAdapterNotify();
                                    } catch (IOException e) {
                                        netError();
                                        e.printStackTrace();
                                    }
                                }
                            });
                            clickflag = 1;
                            break;
                    }
                }
            });
            // ship_type is parsed outside any try, so bad text throws here for status-2 orders
            // even though the later label code catches the same parse. For any ship_type other
            // than 1, the OK listener set above is replaced: it sends status 3 through updateOrder
            // instead of shopAppFahuo, and the dispose button is hidden.
            if (Float.parseFloat(list.get(position).ship_type) != 1) {
                viewHolder.mBtIndentOk.setText("客户已提");
                viewHolder.mBtIndentOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThreadManager.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/updateOrder?token=" + Store.token + "&shopId=" + Store.shopId + "&serialId=" + list.get(position).serialId + "&status=3");
                                    fragment.callAdapterNotify();
                                } catch (Exception e) {
                                    netError();
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                viewHolder.mBtIndentOk.setEnabled(true);
                viewHolder.mBtIndentDispose.setEnabled(false);
                viewHolder.mBtIndentDispose.setVisibility(View.GONE);
            }
        } else if (Float.parseFloat(list.get(position).orderStatus) == 3) {
            viewHolder.mTvIndentStatue.setText("已发货");
            viewHolder.mTvIndentStatue.setTextColor(UIUtils.getColor(R.color.logincolor));
            // Once shipped, only the OK button remains, and it completes the order.
            viewHolder.mBtIndentOk.setText("完成订单");
            viewHolder.mBtIndentOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadManager.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This call to shopAppFahuo carries no status parameter, unlike
                                // the push in the status-2 branch.
                                OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/shopAppFahuo?token=" + Store.token + "&shopId=" + Store.shopId + "&serialId=" + list.get(position).serialId);
                                fragment.callAdapterNotify();
                            } catch (IOException e) {
                                netError();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            viewHolder.mBtIndentDispose.setEnabled(false);
            viewHolder.mBtIndentDispose.setVisibility(View.GONE);
        } else if (Float.parseFloat(list.get(position).orderStatus) == 6) {
            viewHolder.mTvIndentStatue.setText("退款中");
            viewHolder.mTvIndentStatue.setTextColor(UIUtils.getColor(R.color.logincolor));
            viewHolder.mBtIndentDispose.setText("确定退款");
            viewHolder.mBtIndentDispose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadManager.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Confirms the refund through updateRefundStatus, passing the
                                // order's serialId as id with status 7.
                                OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/updateRefundStatus?token=" + Store.token + "&shopId=" + Store.shopId + "&id=" + list.get(position).serialId + "&status=7");
                                fragment.callAdapterNotify();
                            } catch (IOException e) {
                                netError();
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
            viewHolder.mBtIndentOk.setEnabled(true);
            viewHolder.mBtIndentOk.setText("拒绝退款");
            viewHolder.mBtIndentOk.setOnClickListener(new View.OnClickListener() {
                // Replaced on each click, so the inner listener always reads the dialog that is
                // currently open.
                private CreateUserDialog createUserDialog;
                @Override
                public void onClick(View v) {
                    View.OnClickListener onClickLisener = new View.OnClickListener() {
                        private String info;
                        @Override
                        public void onClick(View v) {
                            // Only the save button is handled, and clicks with any other id do
                            // nothing here.
                            switch (v.getId()){
                                case R.id.btn_save:{
                                    // The reason is read and trimmed on the main thread before the
                                    // background task starts, because the task runs on a pool
                                    // thread.
                                    info = createUserDialog.text_info.getText().toString().trim();
                                    ThreadManager.getThreadPool().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The reason is URL-encoded as UTF-8 so that spaces
                                                // and non-ASCII text survive in the query string;
                                                // for example "no stock" becomes "no+stock".
                                                String data = OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/updateRefund?token=" + Store.token + "&shopId=" + Store.shopId + "&id=" + list.get(position).serialId + "&reason=" + URLEncoder.encode(info, "UTF-8"));
                                                JSONObject jsonObject = new JSONObject(data);
                                                // The reply must be a JSON object with an integer
                                                // "DATA". A missing key or a body that is not JSON
                                                // throws, which is caught below and shown as the
                                                // network toast.
                                                final int status = jsonObject.getInt("DATA");
                                                // Toasts must be shown from the main thread, so the
                                                // result is posted to the UI handler. A DATA of 1
                                                // shows the success text, and any other value shows
                                                // the failure text.
                                                UIUtils.getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (status==1){
                                                            Toast.makeText(activity, "更新成功", Toast.LENGTH_SHORT).show();
                                                        }else {
                                                            Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                                fragment.callAdapterNotify();
                                            } catch (Exception e) {
                                                netError();
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                    // The dialog closes as soon as the request is queued, without
                                    // waiting for the reply.
                                    createUserDialog.dismiss();
                                }
                                break;
                            }
                        }
                    };
                    createUserDialog = new CreateUserDialog(activity, onClickLisener);
                    createUserDialog.show();
                }
            });
        } else if (Float.parseFloat(list.get(position).orderStatus) == 4) {
            // The text size set here is not reset at the top of the bind, so it stays at 14 when
            // this card is reused for another status.
            viewHolder.mTvIndentStatue.setText("客户已取消退款");
            viewHolder.mTvIndentStatue.setTextSize(14);

                viewHolder.mBtIndentOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThreadManager.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Finishes the order through updateOrder with status 5.
                                    OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/updateOrder?token=" + Store.token + "&shopId=" + Store.shopId + "&serialId=" + list.get(position).serialId + "&status=5");
                                    fragment.callAdapterNotify();
                                } catch (Exception e) {
                                    netError();
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            viewHolder.mBtIndentOk.setText("完成订单");
            viewHolder.mBtIndentDispose.setVisibility(View.GONE);
        } else if (Float.parseFloat(list.get(position).orderStatus) == 9) {
            viewHolder.mBtIndentDispose.setText("确认送达");
            viewHolder.mBtIndentOk.setText("推送订单");
            viewHolder.mBtIndentOk.setVisibility(View.GONE);
            viewHolder.mTvIndentStatue.setText("配送中");
            viewHolder.mBtIndentDispose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadManager.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                OkHttpUtils.getDataFromNet("http://www.shop-api.example//shopApp/updateOrder?token=" + Store.token + "&shopId=" + Store.shopId + "&serialId=" + list.get(position).serialId + "&status=4");
                                fragment.callAdapterNotify();
                            } catch (IOException e) {
                                netError();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
        // A new goods adapter is built for every bind, so the nested list always shows the goods
        // of the current order.
        adapter = new RvItemLvAdapter(list.get(position).goods, activity);
        viewHolder.mLvRvIndent.setAdapter(adapter);
        viewHolder.mTvIndentNum.setText("" + list.get(position).serialId);
        viewHolder.mTvIndentCustomerName.setText("客户姓名:" + list.get(position).username);
        viewHolder.mTvIndentPhone.setText("手机号:" + list.get(position).phone);
        // String concatenation turns a null remark into the text "null" rather than throwing.
        viewHolder.mTvIndentNeed.setText("" + list.get(position).orderRemark,position);
        // A ship_type of 1 means delivery, with its own label while orderStatus is 9, and any
        // other number means pickup. Bad ship_type text is only logged here, leaving the previous
        // label on the card.
        try {
            if (Float.parseFloat(list.get(position).ship_type) == 1) {
                if (Float.parseFloat(list.get(position).orderStatus) == 9) {
                    viewHolder.mTvIndentStyle.setText("配送中");
                } else {
                    viewHolder.mTvIndentStyle.setText("管家配送");
                }
            } else {
                viewHolder.mTvIndentStyle.setText("自提");
            }
        } catch (Exception e) {
            System.out.println("异常为" + e.getMessage() + list);
        }
        // The address is county, city and district joined in that order with no separators. A null
        // or empty county hides the line, and the reset at the top makes it visible again when the
        // card is reused.
        if (!TextUtils.isEmpty(list.get(position).county)) {
            viewHolder.mTvIndentWhere.setText("送货地址:" + list.get(position).county + list.get(position).city + list.get(position).district);
        }else{
            viewHolder.mTvIndentWhere.setVisibility(View.GONE);
        }

        viewHolder.mTvIndentTime.setText("下单时间：" + list.get(position).payTime);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero cards instead of throwing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Appends instead of replacing, so repeated calls add pages; the whole list is then redrawn.
     */
    public void setData(List<IndentBean.IndentData> newData) {
        list.addAll(newData);
        notifyDataSetChanged();
    }

    /** An order action that did not reach the server is told, so the merchant can tap again. */
    private void netError() {
        // Called from pool threads, so the toast is posted to the UI handler, because Toast needs
        // the main looper.
        UIUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showEditDialog() {

    }

    /**
     * Looks up each card's views once, when the card is created, so binds can skip findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTvIndentNum;
        TextView mTvIndentPhone;
        TextView mTvIndentWhere;
        TextView mTvIndentTime;
        ExpandableTextView mTvIndentNeed;
        TextView mTvIndentStyle;
        Button mBtIndentOk;
        Button mBtIndentDispose;
        TextView mTvIndentCustomerName;
        TextView mTvIndentStatue;
        ImageView mIvMore;
        NoScroolListView mLvRvIndent;
        ImageView mIvIndentPic;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            mTvIndentNum = (TextView) view.findViewById(R.id.tv_indent_num);
            mTvIndentPhone = (TextView) view.findViewById(R.id.tv_indent_phone);
            mTvIndentWhere = (TextView) view.findViewById(R.id.tv_indent_where);
            mTvIndentTime = (TextView) view.findViewById(R.id.tv_indent_time);
            // The order remark is shown in an ExpandableTextView found under the id etv.
            mTvIndentNeed = (ExpandableTextView) view.findViewById(R.id.etv);
            mTvIndentStyle = (TextView) view.findViewById(R.id.tv_indent_style);
            mBtIndentOk = (Button) view.findViewById(R.id.bt_indent_ok);
            mBtIndentDispose = (Button) view.findViewById(R.id.bt_indent_dispose);
            mTvIndentCustomerName = (TextView) view.findViewById(R.id.tv_indent_customer_name);
            mTvIndentStatue = (TextView) view.findViewById(R.id.tv_indent_statue);

            mLvRvIndent = (NoScroolListView) view.findViewById(R.id.lv_rv_indent);
            mIvIndentPic = (ImageView) view.findViewById(R.id.iv_indent_pic);

        }
    }
}
