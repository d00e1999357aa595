package com.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import video.download.tube.player.browse.blion.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that colors every match of keyWord in its text with keyColor.
 */
public class HighLightTextView extends AppCompatTextView {

    public int keyColor;
    public String keyWord;
    public String text;

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The color defaults to blue.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HighLightTextView);
        keyWord = array.getString(R.styleable.HighLightTextView_keyWord);
        keyColor = array.getColor(R.styleable.HighLightTextView_keyColor, Color.BLUE);
        array.recycle();
        // The text from the layout was set before the keyword was read, so it is set again.
        setText(this.getText().toString());
    }

    public void setKeyColor(int keyColor) {
        this.keyColor = keyColor;
        // Rebuilds the spans from the stored plain text, so old colors are dropped.
        setText(text);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        setText(text);
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        // Null counts as empty, as in TextView. Only the plain string is kept, not any incoming
        // spans.
        this.text = text == null ? "" : text.toString();
        SpannableStringBuilder spannable;
        if (TextUtils.isEmpty(this.text)) {
            spannable = new SpannableStringBuilder("");
        } else if (TextUtils.isEmpty(keyWord)) {
            spannable = new SpannableStringBuilder(this.text);
        } else {
            spannable = new SpannableStringBuilder(this.text);
            // keyWord is matched as plain text, so "." or "(" match only themselves.
            Pattern pattern = Pattern.compile(keyWord, Pattern.LITERAL);
            Matcher matcher = pattern.matcher(this.text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan span = new ForegroundColorSpan(keyColor);
                // Exclusive bounds keep text typed at the edges of a match uncolored.
                spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannable, type);
    }
}
