/*
 * Collects the user's sex, age, height and weight, then opens a report screen with them.
 * onCreateView inflates the layout, and initViews routes every clickable view to onClick. Each row
 * tap calls openInputDialog with a type code: 1 for age, 2 for height, 3 for weight. That method
 * inflates one shared dialog view, and showInputDialog sets it up for that type and shows it.
 * Confirming stores the parsed number in the matching int field and its label. The report button
 * starts ToolReportActivity only when all three numbers are above zero.
 */
package com.garrilix.wifi.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.activity.ToolReportActivity;
import com.garrilix.wifi.tool.view.InputDialog;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.ToastUtils;

/**
 * 健康工具的页面
 * */
public class HealthyToolFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Assigned from getActivity in onCreateView and used as the context of the report Intent.
     */
    public Context context ;
    public View rootView ;

    //选择年龄
    public RelativeLayout ageLayout ;
    //选择身高
    public RelativeLayout heightLayout ;
    //选择体重
    public RelativeLayout weightLayout ;

    //男性
    public Button maleButton ;
    //女性
    public Button femaleButton ;

    //年龄显示的文本
    public TextView ageText ;
    //身高显示的文本
    public TextView heightText ;
    //体重显示的文本
    public TextView weightText ;

    //查看报告
    public ImageView reportButton ;

    /**
     * Inflated once by openInputDialog and reused for every input; inputDialog wraps it and is
     * built on the first showInputDialog call only.
     */
    public View dialogView ;
    public InputDialog inputDialog ;
    public ImageView closeButton ;

    //性别（1：男 ， 0 ： 女 默认是男：1）
    public int sex = 1 ;

    //年龄
    public int age ;
    //身高
    public int height ;
    //体重
    public int weight ;

    /**
     * rootView must be assigned before initViews, because every lookup there goes through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity() ;
        // attachToRoot is false: the container only supplies layout params, and the returned view
        // is attached by the fragment framework.
        rootView = inflater.inflate(R.layout.fragment_healthy_tool,container,false) ;
        initViews() ;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /***
     * 加载各种页面的信息
     * */
    public final void initViews(){
        // Each lookup assumes the id exists in fragment_healthy_tool; a missing id gives null and
        // the setOnClickListener calls below throw.
        ageLayout = rootView.findViewById(R.id.age_rl) ;
        heightLayout = rootView.findViewById(R.id.height_rl) ;
        weightLayout = rootView.findViewById(R.id.weight_rl) ;

        maleButton = rootView.findViewById(R.id.male_btn) ;
        femaleButton = rootView.findViewById(R.id.female_btn) ;

        reportButton = rootView.findViewById(R.id.check_report) ;

        ageLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);


        //点击的时候显示年龄
        ageText = rootView.findViewById(R.id.age_tv) ;
        //点击的时候显示身高
        heightText = rootView.findViewById(R.id.height_tv) ;
        //点击的时候显示体重
        weightText = rootView.findViewById(R.id.weight_tv) ;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.age_rl :
                // showInputDialog treats any code other than 1 or 2 as weight, so 3 lands in its
                // final else branch.
                openInputDialog(1);
                break ;
            case R.id.height_rl :
                openInputDialog(2);
                break ;
            case R.id.weight_rl :
                openInputDialog(3) ;
                break ;
            case R.id.male_btn :
                // Sex is 1 for male and 0 for female; each branch swaps backgrounds and text
                // colours so only the chosen button is highlighted.
                sex = 1 ;
                maleButton.setBackgroundResource(R.mipmap.tool_sex_btn_boy);
                maleButton.setTextColor(Color.WHITE);
                femaleButton.setBackgroundResource(R.mipmap.tool_sex_btn_def);
                femaleButton.setTextColor(Color.parseColor("#BABABA"));
                break ;
            case R.id.female_btn :
                sex = 0 ;
                maleButton.setBackgroundResource(R.mipmap.tool_sex_btn_def);
                maleButton.setTextColor(Color.parseColor("#BABABA"));
                femaleButton.setBackgroundResource(R.mipmap.tool_sex_btn_girl);
                femaleButton.setTextColor(Color.WHITE);
                break ;
            case R.id.check_report :
                // The three fields start at 0 and change only through the dialog's confirm button,
                // so each must be entered first; for example age 25, height 170 and no weight
                // shows the toast instead.
                if(age > 0 && weight > 0 && height > 0){
                    Intent intent = new Intent(context, ToolReportActivity.class) ;
                    // Each value goes in as an int extra under its own key.
                    intent.putExtra("weight",weight) ;
                    intent.putExtra("height",height) ;
                    intent.putExtra("age",age) ;
                    intent.putExtra("sex",sex) ;
                    CommonUtils.log("---  Intent age=" +age);
                    CommonUtils.log("---  Intent weight=" +weight);
                    CommonUtils.log("---  Intent height=" +height);
                    startActivity(intent);
                }else{
                    ToastUtils.showToast("请输入必要的数据...");
                }
                break ;
            default:
                break ;
        }
    }

    /***
     * 输入重要内容
     * */
    public void showInputDialog(int type){
        // Needs dialogView already inflated, which openInputDialog ensures; called directly with a
        // null dialogView it would throw.
        Log.e("TAG","getCommonPrize mGetGoldDialogView : "+dialogView);
        EditText editText = dialogView.findViewById(R.id.content_edt);
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView unitText = dialogView.findViewById(R.id.tv_company);
        // Clears text left over from the last opening, since the same EditText is reused for every
        // type.
        editText.setText("");
        if(type== 1){
            titleText.setText("输入你的年龄");
            unitText.setText("岁") ;
        }else if(type == 2){
            titleText.setText("输入你的身高");
            unitText.setText("cm");
        }else{
            titleText.setText("输入你的体重");
            unitText.setText("Kg");
        }

        //点击确定
        Button sureBtn = dialogView.findViewById(R.id.btn_ok);
        // This replaces the previous listener on each opening, so the captured type is always the
        // one this dialog was last opened for.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG","type type type : "+type);
                //输入不是有效的整数时不做处理
                try {
                    // Input that does not parse, such as "", "abc" or a number beyond int range,
                    // returns here and leaves the dialog open. "-5" parses and is stored, so the
                    // report check above then rejects it.
                    Integer.parseInt(editText.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if(type == 1){
                    ageText.setText(editText.getText().toString()+"岁");
                    age = Integer.parseInt(editText.getText().toString()) ;

                    Log.e("TAG","type type age : "+age);
                }else if(type == 2){
                    heightText.setText(editText.getText().toString()+"cm");
                    height = Integer.parseInt(editText.getText().toString()) ;
                    Log.e("TAG","type type height : "+height);
                }else{
                    weightText.setText(editText.getText().toString()+"Kg");
                    weight = Integer.parseInt(editText.getText().toString()) ;
                    Log.e("TAG","type type weight : "+weight);
                }
                editText.setText("");
                // The null check guards against a tap before the dialog has been constructed
                // below.
                if(inputDialog != null){
                    inputDialog.dismiss();
                }
            }
        });

        //关闭整个的窗口
        closeButton = dialogView.findViewById(R.id.iv_close) ;
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inputDialog != null){
                    inputDialog.dismiss();
                }
            }
        });

        // Created once; later calls only show it again with the refreshed title, unit and
        // listeners.
        if (inputDialog == null) {
            inputDialog = new InputDialog(getActivity(), dialogView, R.style.custom_dialog);
            inputDialog.setCancelable(true);
        }
        inputDialog.show();

    }

    /**
     * 打开输入重要的内容
     */
    public void openInputDialog(int type) {
        Log.e("TAG","添加金币的时间 mGetGoldDialogView : "+dialogView);
        // Inflated without a parent, because the dialog supplies the window it is shown in.
        if (dialogView == null) {
            dialogView = View.inflate(getActivity(), R.layout.dialog_input_content, null);
        }
        showInputDialog(type);
    }
}
