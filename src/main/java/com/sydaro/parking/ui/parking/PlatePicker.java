/*
 * Shows a dialog with two wheels for choosing the start of a licence plate, a province
 * abbreviation and a letter or two-digit number. On confirm, it writes their joined text into a
 * given TextView. show fills both wheels, preselects the values passed in, and records a wheel's
 * text only when it stops scrolling. Two flags track which wheels were not scrolled, so the
 * confirm button can fall back to the passed values for those wheels.
 */
package com.sydaro.parking.ui.parking;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydaro.parking.R;
import com.sydaro.parking.view.GeneralDialog;
import com.jp.wheelview.WheelView;

import java.util.ArrayList;

/**
 * Intro:车牌号选择器
 */
public class PlatePicker {
    private WheelView provinceWheel;
    private WheelView letterWheel;
    private View anchorView;
    /**
     * Last text reported by each wheel's endSelect; these values persist from one call of show to
     * the next.
     */
    private String province = "";
    private String letter = "";
    /**
     * True means the wheel has not stopped on a value since the last confirm; endSelect clears it
     * and the positive button sets it back.
     */
    private boolean provinceChanged = true;
    private boolean letterChanged = true;
    public PlatePicker(View anchorView) {
        this.anchorView = anchorView;
    }
    /**
     * 查找在数组中的索引位置
     * @param str 查找 word/string
     * @param list 数组 array
     * @return index位置
     */
    public int indexOf(String str,ArrayList<String> list){
        // The loop keeps overwriting on each match, so it returns the last match; with no match it
        // returns 0, the first entry.
        int index = 0;
        for(int i=0;i<list.size();i++){
            if(list.get(i).equals(str)){
                index = i;
            }
        }
        return index;
    }

    /**
     * 专门用于生成车牌号的list,内容为26字母+32个数字
     */
    public ArrayList<String> buildLetterList(){
        // Letters A to Z followed by 01 to 32, 58 entries in all; for example, i = 5 adds "05" and
        // i = 12 adds "12".
        ArrayList<String> letters = new ArrayList<>();
        for (int i=0 ;i<26;i++){
            int alpha = 'A';
            letters.add(String.valueOf((char) (alpha + i)));
        }

        for (int i=1;i<=32;i++){
            if (i < 10){
                letters.add("0"+i);
            } else {
                letters.add(""+i);
            }
        }
        return letters;
    }

    /**
     * 绑定要显示的 view
     */
    public void bindViews(View content) {
        provinceWheel = (WheelView) content.findViewById(R.id.wv_province);
        letterWheel = (WheelView) content.findViewById(R.id.wv_letter);
    }

    /**
     * 显示车牌号选框
     */
    public void show(final TextView textView,final String plateProvince, final String plateLetter) {
        // Each call inflates a fresh layout and rebinds the wheel fields to it.
        View content = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.dialog_whileview, null);
        bindViews(content);
        provinceWheel.setData(buildProvinces());
        letterWheel.setData(buildLetterList());
        // The lookups use freshly built lists with the same entries as the wheel data, so indices
        // line up; a value not in a list selects that list's first entry.
        provinceWheel.setDefault(indexOf(plateProvince,buildProvinces()));
        letterWheel.setDefault(indexOf(plateLetter,buildLetterList()));
        provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index,String text) {
                // Clearing the flag makes confirm use this wheel's text instead of plateProvince.
                provinceChanged = false;
                province = provinceWheel.getSelectedText();
            }

            @Override
            public void selecting(int index,String text) {

            }
        });
        letterWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int index,String text) {
                letterChanged = false;
                letter = letterWheel.getSelectedText();
            }

            @Override
            public void selecting(int index,String text) {

            }
        });

        GeneralDialog.showCustom(anchorView.getContext(),"选择车牌号", content, "确定", "取消", new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // An untouched wheel contributes the value passed to show, even one not in its
                // list. For example, an unscrolled province wheel with plateProvince 京 and a
                // letter wheel scrolled to B give 京B.
                if (provinceChanged){
                    province = plateProvince;
                }
                if (letterChanged){
                    letter = plateLetter;
                }
                textView.setText(province+letter);
                // Reset so that the next show starts with both wheels counted as untouched.
                provinceChanged = true;
                letterChanged = true;
            }
            @Override
            public void onNegative(MaterialDialog dialog) {
                // Cancel leaves the TextView, the flags and the stored texts as they are.
                super.onNegative(dialog);
            }
        });

    }
    /**
     * 专门用于生成省份 的list,内容为 省份简称
     */
    public ArrayList<String>  buildProvinces(){
        // List order sets the wheel positions; the last entry, WJ, has two letters, so the first
        // part of the plate can be one or two characters.
        ArrayList<String> provinces = new ArrayList<>();
        provinces.add("藏");
        provinces.add("浙");
        provinces.add("鄂");
        provinces.add("甘");
        provinces.add("赣");
        provinces.add("桂");
        provinces.add("贵");
        provinces.add("黑");
        provinces.add("沪");
        provinces.add("吉");
        provinces.add("冀");
        provinces.add("闽");
        provinces.add("津");
        provinces.add("晋");
        provinces.add("京");
        provinces.add("辽");
        provinces.add("鲁");
        provinces.add("蒙");
        provinces.add("宁");
        provinces.add("青");
        provinces.add("琼");
        provinces.add("陕");
        provinces.add("苏");
        provinces.add("皖");
        provinces.add("湘");
        provinces.add("新");
        provinces.add("渝");
        provinces.add("豫");
        provinces.add("粤");
        provinces.add("云");
        provinces.add("川");
        provinces.add("军");
        provinces.add("空");
        provinces.add("海");
        provinces.add("北");
        provinces.add("沈");
        provinces.add("兰");
        provinces.add("济");
        provinces.add("南");
        provinces.add("广");
        provinces.add("成");
        provinces.add("WJ");
        return provinces;
    }
}
