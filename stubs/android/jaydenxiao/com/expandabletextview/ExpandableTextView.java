package jaydenxiao.com.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the expandable-text widget library, which no registry serves: written from its
 * callers. Shows the text collapsed to a few lines; a tap expands or collapses it, and the choice
 * is remembered per list position.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 2;
    private static final SparseBooleanArray expanded = new SparseBooleanArray();
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setText(CharSequence text, int position) {
        this.position = position;
        setText(text);
        show();
    }

    private boolean isExpanded() {
        return expanded.get(position);
    }

    @Override
    public void onClick(View v) {
        expanded.put(position, !isExpanded());
        show();
    }

    private void show() {
        setMaxLines(isExpanded() ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(isExpanded() ? null : TextUtils.TruncateAt.END);
    }
}
