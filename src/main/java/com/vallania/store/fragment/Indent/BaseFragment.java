/*
 * Shows one paged list of orders in a load-more recycler view and leaves the request for each page
 * to a subclass's setData. onCreateView binds the views to an adapter over an empty list. initData
 * then fetches bulterstatus and the current page on the ThreadManager pool and posts the result to
 * the main handler, where a new IndentRecycleAdapter replaces the old one. Scrolling to the end
 * raises currentPage and runs loadmore, which gives the next page to the existing adapter instead.
 * The list, bulterstatus and currentPage fields are written on the pool thread and read in the
 * posted runnables.
 */
package com.vallania.store.fragment.Indent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallania.store.R;
import com.vallania.store.adapter.IndentRecycleAdapter;
import com.vallania.store.domain.IndentBean;
import com.vallania.store.domain.IsOpenButler;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;
import com.vallania.store.view.LoadMoreRecyclerView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class  BaseFragment extends Fragment {


    private LoadMoreRecyclerView mRcvAllIndent;
    private View view;
    private IndentRecycleAdapter adapter;
    private ProgressBar mPbLoad;
    private TextView mTvNoData;
    /**
     * Starts empty so the adapter built in initView has a list before any page arrives; each fetch
     * replaces the reference with whatever setData returned.
     */
    private List<IndentBean.IndentData> list = new ArrayList<>();
    /**
     * Page sent to setData: the load-more listener raises it before loadmore reads it, and
     * callAdapterNotify puts it back to 1.
     */
    private int currentPage=1;
    /**
     * Goes to the first adapter in initView before getBulterstatus has run; later fetches
     * overwrite it, with null when that request fails.
     */
    private String bulterstatus="YES";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(UIUtils.getContext(), R.layout.fragment_all_indent, null);

        // initView must run first, because the runnable that initData posts uses mPbLoad,
        // mTvNoData and mRcvAllIndent.
        initView(view);
        initData();

        return view;
    }

    /**
     * Blocking request, called from the pool thread in initData and loadmore. The local variable
     * shadows the field, so callers store the result themselves: DATA of 10 gives YES, any other
     * value gives NO, and a null response or any exception leaves null.
     */
    public String getBulterstatus() {
        String url = "http://www.storeapi.example//shopApp/getIsOpenButler";
        String bulterstatus=null;
        try {
            String dataFromNet = OkHttpUtils.getDataFromNet(url);
            if(dataFromNet!=null) {
                IsOpenButler isOpenButler = new Gson().fromJson(dataFromNet, IsOpenButler.class);
                if(isOpenButler.DATA==10){
                    bulterstatus="YES";
                }else {
                    bulterstatus="NO";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        System.out.println("bulter+++++++"+bulterstatus);
        return bulterstatus;
    }


    private void initData(){

        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                bulterstatus=getBulterstatus();
               //网络请求返回list数据

                list = setData(currentPage);

                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list, which the subclasses return after a failed or rejected
                        // request, still takes this branch: the progress bar hides and the no-data
                        // text shows.
                        if(list!=null){
                            System.out.println("测试"+UIUtils.isRunOnUIThread()+String.valueOf(list));
                            mPbLoad.setVisibility(View.GONE);
                            adapter = new IndentRecycleAdapter(list, getActivity(),BaseFragment.this,bulterstatus);
                            mRcvAllIndent.setAdapter(adapter);
                            if(list.size()<=0){
                                mTvNoData.setVisibility(View.VISIBLE);
                            }
                        }else if(list == null || list.size() < 20) {
                            //没有更多的加载
                            Toast.makeText(getContext(), "没有更多订单", Toast.LENGTH_LONG).show();
                            // An empty listener stops this view from requesting further pages
                            // until another listener is set.
                            mRcvAllIndent.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {

                                }
                            });
                        }
                    }
                });
            }
        });
    }



    public abstract List<IndentBean.IndentData> setData(int currentPageNum);

    /**
     * Builds a new formatter on each call, in the device's default time zone; seconds and
     * milliseconds of createTime are dropped.
     */
    public  String Format(Timestamp createTime) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return format.format(createTime);
    }

    public List<IndentBean> getData(String data) {
        return new ArrayList<>();
    }


    private void initView(View view) {
        mRcvAllIndent = (LoadMoreRecyclerView) view.findViewById(R.id.rcv_all_indent);
        mPbLoad = (ProgressBar) view.findViewById(R.id.progress_bar);
        mTvNoData = (TextView) view.findViewById(R.id.tv_nodata);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRcvAllIndent.setLayoutManager(manager);
        adapter = new IndentRecycleAdapter(list,getActivity(),this,bulterstatus);
        mRcvAllIndent.setAdapter(adapter);
        mRcvAllIndent.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before loadmore starts, so the background request reads the new page
                // number from the field.
                currentPage++;
                loadmore();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("dasdasd");
    }

    public void callAdapterNotify() {
        // Resets paging and reloads through initData, which builds a fresh adapter instead of
        // passing the list to the current one.
        currentPage=1;
        initData();
    }

    //请求下一页数据的方法
    private void loadmore() {

        //单开线程
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //网络请求返回数据
                bulterstatus=getBulterstatus();
                // The status fetched above goes only into the field; the existing adapter keeps
                // the status it was built with, because setData below passes just the list.
                list = setData(currentPage);
                //更新UI
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(list!=null){
                            System.out.println("测试"+UIUtils.isRunOnUIThread()+String.valueOf(list));
                            mPbLoad.setVisibility(View.GONE);

                            adapter.setData(list);

                            if(list.size()<=0){
                                // An empty further page hides the no-data text, where initData
                                // shows it.
                                mTvNoData.setVisibility(View.GONE);
                            }
                        }else if(list == null || list.size() < 20) {
                            //没有更多的加载
                            Toast.makeText(getContext(), "没有更多订单", Toast.LENGTH_LONG).show();
                            mRcvAllIndent.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {

                                }
                            });
                        }
                    }
                });
            }
        });

    }
}
