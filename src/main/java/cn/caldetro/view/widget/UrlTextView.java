/*
 * Shows a list of key/label pairs as clickable links whose taps report the key to a listener
 * instead of opening a URL. setUrlText turns the pairs into HTML anchors and lets Html.fromHtml
 * create URLSpans. It then swaps every URLSpan for an inner TextViewURLSpan over the same
 * characters, and those spans call the listener set with setUrlClickListener.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.caldetro.view.R;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class UrlTextView extends TextView {

    private int blue = Color.parseColor("#ff359ed1");// 蓝色

    private UrlClickListener urlClickListener;

    public UrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Link colour comes from the link_color state list, and the press highlight is light grey.
        // makeColorState returns null if that resource fails to parse.
        this.setLinkTextColor(makeColorState(R.drawable.link_color));
        this.setHighlightColor(Color.parseColor("#ffcccccc"));
    }

    /**
     * 设置自定义url
     * @param urls url列表
     */
    public void setUrlText(List<TextUrl> urls) {
    	 if (null != urls) {
    		 StringBuilder stringBuilder = new StringBuilder();
    	        for(TextUrl url : urls) {
    	             // For [("a","Foo"),("b","Bar")] the markup is "<a href='a'>Foo</a> <a
    	             // href='b'>Bar</a>". This gives the text "Foo Bar", with link range 0–3 for
    	             // key a and 4–7 for key b.
    	             stringBuilder.append("<a href='" + url.key + "'>");
    	             stringBuilder.append(url.value);
	             stringBuilder.append("</a>");
	             // A space separates links, but none follows the last one.
	             if(urls.indexOf(url) != (urls.size() - 1)) {
	                 stringBuilder.append(" ");
    	             }
    	         }
    	    	this.setText(Html.fromHtml(stringBuilder.toString()));
                // The movement method makes links respond to taps. Once it is set, the TextView
                // keeps its text as Spannable, which the cast below depends on.
                this.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = this.getText();
                Spannable spannable = (Spannable)this.getText();
                URLSpan[] urlspan = spannable.getSpans(0, text.length(), URLSpan.class);
                SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
                // All spans are dropped from the copy, and only the link ranges get the custom
                // span, so taps reach the listener rather than URLSpan's own handling.
                stylesBuilder.clearSpans();
                for(URLSpan url : urlspan) {
                     TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
                     stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
	             this.setText(stylesBuilder);  
	        }
	}

    /**
     * 给textview初始化url设置颜色  
     * @param color
     * @return
     */
    private ColorStateList makeColorState(int color) {
    	ColorStateList csl = null;
        // The parser is closed in finally whether parsing succeeds or fails. On a parse or IO
        // error the stack trace is printed and null is returned.
        XmlResourceParser xppcolor = getResources().getXml(color);  
        try {  
            csl = ColorStateList.createFromXml(getResources(), xppcolor);  
        } catch (XmlPullParserException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            xppcolor.close();
        }  
        return csl;  
    }
    
    /**
     * 显示带图标的url文字
     * @param res 图标资源ID
     * @return SpannableString
     */
    private SpannableString makeDrawableSpan(int res) {
        Drawable drawable = this.getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        // The four placeholder characters are fully covered by the ImageSpan, so the drawable,
        // sized to its intrinsic bounds, is drawn in place of the text.
        SpannableString spannableString = new SpannableString("pics");
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
    
    /**
     * 用于自定义url响应事件
     *
     */
    public static final class TextUrl{
    	/**
    	 * 区分不同url
    	 */
    	public String key;
    	/**
    	 * 文本的显示
    	 */
    	public String value;
		public TextUrl(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}
		public TextUrl() {
			super();
		}
    	
    }
    
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
             this.clickString = clickString;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
             // The fixed blue is painted directly without calling super, so these spans ignore the
             // link colour set in the constructor and draw with no underline.
             ds.setColor(blue);
             ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
             System.out.println("clickString:" + clickString);
             // With no listener set, a tap only prints to the console.
             if (urlClickListener != null) {
                 urlClickListener.onClick(clickString);
             }
        }
    }

    /**
     * 设置点击url监听
     * @param onClickListener
     */
    public void setUrlClickListener(UrlClickListener onClickListener) {
        this.urlClickListener = onClickListener;
    }

    /**
     * url点击监听器
     *
     */
    public interface UrlClickListener {
        /**
         * 根据点击的url的策略
         * @param clickString
         */
        public void onClick(String clickString);
    }
}
