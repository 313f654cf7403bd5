/*
 * Lets the user choose a start and end date and opens IncomeActivity with a query URL for that
 * range. The two date fields accept no keyboard input, and a tap opens a DatePickerDialog that
 * writes the date as yyyy-MM-dd. On OK, submit requires both fields to be filled and uses maxdate
 * to check that the end is not before the start. The "titlename" extra from the starting intent
 * then picks the endpoint: refund queries get dates with slashes, and every other title gets the
 * sell-order query with dashes. The URL, a title and an "md" label go to IncomeActivity as extras.
 */
package com.vallania.store.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallania.store.R;
import com.vallania.store.store.Store;
import com.vallania.store.utils.StringUtils;

import java.util.Calendar;

public class SelectTimeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvOk;
    private EditText mEtStartTime;
    private EditText mEtEndTime;
    private String url;
    public int Refund;
    private TextView mTvRestore;
    private String  titlename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        initView();
        initData();
        initEvent();
        init();
    }

    private void init() {
        // Read after the listeners are set; submit compares it to pick which query to build.
        titlename = getIntent().getStringExtra("titlename");

    }

    private void initEvent() {
        mEtStartTime.setOnTouchListener(new View.OnTouchListener() {
            // Counts every event except ACTION_MOVE. A plain tap sends DOWN then UP, so the count
            // reaches 2 on UP, the picker opens and the count resets. Returning false lets the
            // EditText still handle the touch itself.
            int touch_flag = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()!= MotionEvent.ACTION_MOVE)
                    touch_flag++;
                if(touch_flag == 2){
                    touch_flag = 0;
                    showDatePickerDialog(mEtStartTime);
                }
                return false;
            }
        });
        mEtEndTime.setOnTouchListener(new View.OnTouchListener() {
            int touch_flag = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()!= MotionEvent.ACTION_MOVE)
                    touch_flag++;
                if(touch_flag == 2){
                    touch_flag = 0;
                    showDatePickerDialog(mEtEndTime);
                }
                return false;
            }
        });
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        mEtStartTime = (EditText) findViewById(R.id.et_start_time);
        mEtEndTime = (EditText) findViewById(R.id.et_end_time);
        // TYPE_NULL keeps the soft keyboard from opening, so in normal use the fields are filled
        // by the picker.
        mEtStartTime.setInputType(InputType.TYPE_NULL);
        mEtEndTime.setInputType(InputType.TYPE_NULL);
        mTvRestore = (TextView)findViewById(R.id.tv_restore);
        mIvBack.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        mTvRestore.setOnClickListener(this);
    }
    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_ok://确定
                submit(mEtStartTime.getText().toString().trim(),mEtEndTime.getText().toString().trim());
                break;
            case R.id.tv_restore://清空
                // Clears both fields. A later OK then fails the empty check in submit and shows
                // the date error toast.
                mEtStartTime.setText("");
                mEtEndTime.setText("");
                break;
        }
    }

    /**
     *  选择时间对话框
     */
    private void showDatePickerDialog(final EditText dateEdit) {

        // The picker always opens on today's date, not on the date already in the field.
        Calendar calendar = Calendar.getInstance();
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(SelectTimeActivity.this,  // 绑定监听器
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int month, int day) {
                        // The picker's month is 0-based, so 1 is added. Month and day below 10 get
                        // a leading zero: month 2 and day 5 become "03" and "05".
                        dateEdit.setText(year + "-" + ((month + 1)<10?"0"+(month + 1):(month + 1))+ "-" +(day<10?"0"+day:day));

                    }
                }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 提交，跳转到明细页面
     */
    private void submit(String start , String end) {
        //判断开始结束日期不能为空
        System.out.println("MyConstants:mdtitlename");
        // Either date left empty gives the same error toast as a reversed range.
        if (!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end)){
            //判断结束日期大于或等于开始日期
            if (maxdate(start,end)){
                // Exact match on the refund title chooses the refund query. Any other titlename
                // falls through to the sell-order query.
                if (titlename.equals("退款明细")) {
                    // queryRefund takes beginTime/endTime with "-" replaced by "/", so yyyy-MM-dd
                    // becomes yyyy/MM/dd. The sell-order query below keeps the dashes.
                    url = "http://www.shop.example//shopApp/queryRefund?token=" + Store.token + "&shopId=" + Store.shopId +"&beginTime="+ start.replace("-", "/") +"&endTime="+ end.replace("-", "/");
                    // The token is masked as *** before the URL goes to the log.
                    Log.e("vallania", url.replace("token=" + Store.token, "token=***"));
                    Intent intent = new Intent(SelectTimeActivity.this, IncomeActivity.class);
                    intent.putExtra("titlename", "退款详情");
                    intent.putExtra("md", "退款详情");
                    intent.putExtra("incomeurl", url);
                    startActivity(intent);
                }else {
                    url = "http://www.shop.example//shopApp/querySellOrderByChance?token=" + Store.token + "&shopId=" +Store.shopId+ "&begin=" + start + "&end=" + end;
                    Log.e("vallania", url.replace("token=" + Store.token, "token=***"));
                    Intent intent = new Intent(SelectTimeActivity.this, IncomeActivity.class);
                    // This branch takes its title from the time_detail string resource, not a
                    // literal.
                    intent.putExtra("titlename", getString(R.string.time_detail));
                    intent.putExtra("md", "收益详情");
                    intent.putExtra("incomeurl", url);
                    startActivity(intent);
                }
            }else{
                Toast.makeText(this,"您选择的日期有误",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this,"您选择的日期有误",Toast.LENGTH_SHORT).show();
        }
    }
    //yyyy-mm-dd

    /**
     *  验证日期是否正确
     * @param start 开始日期
     * @param end   结束日期
     * @return 结束日期不早于开始日期时为true
     */
    private boolean maxdate(String start, String end) {
        // Expects the yyyy-MM-dd text written by the picker and compares year, then month, then
        // day as integers. Equal dates return true. Example: start day 05 and end day 04 in the
        // same year and month give 5 > 4, so false.
        String[] dstart = start.split("-");
        String[] dend = end.split("-");
//依次比较开始日期与结束日期的 年 月 日
        if( Integer.parseInt(dstart[0]) != Integer.parseInt(dend[0])) {
            return Integer.parseInt(dstart[0]) < Integer.parseInt(dend[0]);
        }else if(Integer.parseInt(dstart[1]) != Integer.parseInt(dend[1])){
            return Integer.parseInt(dstart[1]) < Integer.parseInt(dend[1]);
        }else if(Integer.parseInt(dstart[2]) > Integer.parseInt(dend[2])){
            return false;
        }else{
            return true;
        }
    }
}
