/*
 * Builds a consent sentence in a TextView from a title, a list of keyword entries and a tail, and
 * makes each keyword a coloured clickable span. showDialog first joins the keywords with a "和"
 * separator. It then walks the same list again to compute each keyword's character range, so both
 * loops must agree on the separator's length. Each span passes the entry's ProtocolEnum to that
 * entry's listener on click, so one listener can tell the keywords apart. PrivateProtocolInfo
 * carries the text, flag, colour string and listener for one keyword.
 */
package com.melsario.aismart.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;

public class PrivateProtocolUtil {
    // 拼接"标题 + 各协议关键字(以"和"分隔) + 结尾"，关键字部分可点击
    public static void showDialog(Context context, TextView dialog,
                                  String title, LinkedList<PrivateProtocolInfo> protocol, String tail) {
        // A null or empty list throws IndexOutOfBoundsException instead of setting any text.
        if (protocol != null && protocol.size() > 0) {
            StringBuilder builder = new StringBuilder(title);
            for (int i = 0; i < protocol.size(); i++) {
                builder.append(protocol.get(i).getValueText());
                if (i < protocol.size() - 1) {
                    builder.append("和");  //显示的时候中间加一个"和"
                }
            }
            String content = builder.append(tail).toString();
            // 设置提示
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // currentIndex marks where the next keyword starts in content; it begins right after
            // the title.
            int currentIndex = title.length();

            // 标题部分设置成不可点击的黑色
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, currentIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            // 循环判断增加可点击的span
            for (int i = 0; i < protocol.size(); i++) {
                // Example: with a title of length 5, a first keyword of length 4 spans 5 to 9. A
                // second keyword of length 4 then ends at 9 + 4 + 1 = 14 and starts at 10, past
                // the one-character "和" at 9.
                int nextIndex = currentIndex + protocol.get(i).getValueText().length();
                if (i == 0) {
                    // Color.parseColor throws IllegalArgumentException if the entry's colour
                    // string cannot be parsed.
                    ssb.setSpan(new CliclSpan(context, Color.parseColor(protocol.get(i).getColor()),
                            protocol.get(i).getFlag(),protocol.get(i).getOnTipItemClickListener()),
                                currentIndex, nextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 跳过分隔的"和"
                    nextIndex++;
                    ssb.setSpan(new CliclSpan(context, Color.parseColor(protocol.get(i).getColor()),
                            protocol.get(i).getFlag(), protocol.get(i).getOnTipItemClickListener()),
                            currentIndex + 1,nextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The next span starts one past this end, because the separator sits at this
                // index.
                currentIndex = nextIndex;
            }

            dialog.setText(ssb);
            // 去除点击时的高亮背景色
            dialog.setHighlightColor(0);
            // LinkMovementMethod is what lets ClickableSpan.onClick receive taps on this TextView.
            dialog.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            throw new IndexOutOfBoundsException("协议关键字列表不能为空");
        }
    }

    /**
     * 协议类型
     */
    public enum ProtocolEnum {
        USER_PROTOCOL, //用户协议
        PRIVATE_PROTOCOL //隐私协议
    }

    /**
     * Draws its range in a fixed colour with no underline and reports its ProtocolEnum when
     * tapped.
     */
    private static class CliclSpan extends ClickableSpan {
        private int color; //span文字颜色
        private Context context;
        private ProtocolEnum protocolEnum;
        private OnTipItemClickListener onTipItemClickListener;


        public CliclSpan(Context context, int color, ProtocolEnum p,OnTipItemClickListener onTipItemClickListener) {
            this.context = context;
            this.color = color;
            this.protocolEnum =  p;
            this.onTipItemClickListener = onTipItemClickListener;
        }

        @Override
        public void onClick(View widget) {
            // With a null listener the keyword is still drawn as a link, but tapping it does
            // nothing.
            if(onTipItemClickListener == null){
                return;
            }
            // 点击事件处理
            onTipItemClickListener.itemClick(protocolEnum);
        }

        /**
         * 改变文字的颜色与是否显示下划线
         */
        @Override
        public void updateDrawState (TextPaint ds) {
            //文字颜色
            ds.setColor(color);
            //去掉下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * 协议提示点击事件监听接口
     */
    public interface OnTipItemClickListener {
        /**
         * Receives the flag of the tapped keyword, so a single listener can handle all keywords.
         */
        void itemClick(ProtocolEnum p);
    }

    /**
     * 长串提示信息中的协议等信息封装
     */
    public static class PrivateProtocolInfo {
        /**
         * Must be exactly the text appended to the sentence, because its length fixes the span
         * range.
         */
        private String valueText;
        private ProtocolEnum flag;
        /**
         * Colour string that is parsed with Color.parseColor, e.g. "#FF0000".
         */
        private String color;
        private OnTipItemClickListener onTipItemClickListener;

        public PrivateProtocolInfo(String valueText, ProtocolEnum flag, String color, OnTipItemClickListener onTipItemClickListener) {
            this.valueText = valueText;
            this.flag = flag;
            this.color = color;
            this.onTipItemClickListener = onTipItemClickListener;
        }

        public String getValueText() {
            return valueText;
        }

        public void setValueText(String valueText) {
            this.valueText = valueText;
        }

        public ProtocolEnum getFlag() {
            return flag;
        }

        public void setFlag(ProtocolEnum flag) {
            this.flag = flag;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public OnTipItemClickListener getOnTipItemClickListener() {
            return onTipItemClickListener;
        }

        public void setOnTipItemClickListener(OnTipItemClickListener onTipItemClickListener) {
            this.onTipItemClickListener = onTipItemClickListener;
        }
    }
}
