/*
 * Shows a non-focusable popup with four element actions beside a selected element and forwards
 * each button tap to the Listener. To place it, show maps the element's local bounds to screen
 * coordinates with mapElementRectToScreen and measures the menu. It then picks above or below,
 * keeps the menu inside the root view's margin and slides the arrow toward the element's center.
 * The anchor must be attached to a window for show to do anything, and dismiss does nothing when
 * the popup is hidden.
 */
package com.vellefen.shared.editor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;

import com.vellefen.shared.databinding.PopupElementContextMenuBinding;
import com.vellefen.shared.helpers.AppUtils;

/** Floating context menu anchored above or below a selected element. */
public final class ElementContextMenuPopup {

    public interface Listener {
        void onDuplicate();

        void onBringToFront();

        void onSendToBack();

        void onDelete();
    }

    private static final float ANCHOR_GAP_DP = 12f;
    private static final float ARROW_EDGE_INSET_DP = 20f;
    private static final float SCREEN_MARGIN_DP = 8f;

    private final PopupElementContextMenuBinding binding;
    private final PopupWindow window;

    public ElementContextMenuPopup(Context context, Listener listener) {
        binding = PopupElementContextMenuBinding.inflate(LayoutInflater.from(context));

        binding.btnDuplicate.setOnClickListener(v -> listener.onDuplicate());
        binding.btnBringToFront.setOnClickListener(v -> listener.onBringToFront());
        binding.btnSendToBack.setOnClickListener(v -> listener.onSendToBack());
        binding.btnDelete.setOnClickListener(v -> listener.onDelete());

        window = new PopupWindow(binding.getRoot(),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        // With the popup not focusable, this lets a touch outside the menu dismiss it, and the
        // transparent background keeps only the bound layout visible.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    /**
     * @param elementRect element bounds in the anchor view's local coordinates
     */
    public void show(View anchor, RectF elementRect) {
        // showAtLocation needs an attached window, so a detached anchor is skipped silently rather
        // than shown.
        if (anchor.getWindowToken() == null) {
            return;
        }

        // Both arrows are made visible before the first measurement, so the height used to choose
        // a side includes both arrows and is the largest the menu can be.
        binding.ivArrowTop.setVisibility(View.VISIBLE);
        binding.ivArrowBottom.setVisibility(View.VISIBLE);
        if (!measureMenu()) {
            return;
        }

        float gap = AppUtils.convertDpToPixel(ANCHOR_GAP_DP);
        float margin = AppUtils.convertDpToPixel(SCREEN_MARGIN_DP);
        View rootView = anchor.getRootView();
        int[] rootLocationOnScreen = new int[2];
        rootView.getLocationOnScreen(rootLocationOnScreen);
        float rootLeft = rootLocationOnScreen[0];
        float rootTop = rootLocationOnScreen[1];
        float rootRight = rootLeft + rootView.getWidth();
        float rootBottom = rootTop + rootView.getHeight();

        RectF elementRectOnScreen = mapElementRectToScreen(anchor, elementRect);
        float elementTop = elementRectOnScreen.top;
        float elementBottom = elementRectOnScreen.bottom;
        float elementCenterX = elementRectOnScreen.centerX();

        float aboveTop = elementTop - gap - binding.getRoot().getMeasuredHeight();
        // Above is chosen when the menu fits above the top margin, or when it would also overflow
        // below. For example, with rootTop 0, margin 8, element top 40, gap 12 and height 100,
        // aboveTop is -72 and the menu goes below unless the bottom also overflows.
        boolean showAbove = aboveTop >= rootTop + margin
                || elementBottom + gap + binding.getRoot().getMeasuredHeight() > rootBottom - margin;

        // Only the arrow on the side facing the element stays visible, and the menu is measured
        // again so the final height counts just that arrow.
        binding.ivArrowTop.setVisibility(showAbove ? View.GONE : View.VISIBLE);
        binding.ivArrowBottom.setVisibility(showAbove ? View.VISIBLE : View.GONE);
        if (!measureMenu()) {
            return;
        }

        int menuWidth = binding.getRoot().getMeasuredWidth();
        int menuHeight = binding.getRoot().getMeasuredHeight();

        float menuTop = showAbove ? elementTop - gap - menuHeight : elementBottom + gap;
        // The upper bound is never below the lower one, so a menu wider than the root stays pinned
        // at the left margin.
        float menuLeft = clamp(
                elementCenterX - menuWidth / 2f,
                rootLeft + margin,
                Math.max(rootLeft + margin, rootRight - margin - menuWidth));

        // The arrow offset is measured from the menu's center. With elementCenterX 100, menuLeft
        // 20 and width 300, it is 100 - 170 = -70, and it is then limited so the arrow stays the
        // inset distance from either edge.
        float arrowX = elementCenterX - (menuLeft + menuWidth / 2f);
        float maxArrowTranslation = Math.max(0f, menuWidth / 2f - AppUtils.convertDpToPixel(ARROW_EDGE_INSET_DP));
        arrowX = clamp(arrowX, -maxArrowTranslation, maxArrowTranslation);
        binding.ivArrowTop.setTranslationX(arrowX);
        binding.ivArrowBottom.setTranslationX(arrowX);

        // Gravity.START anchors to the right edge in right-to-left layouts, so the offset is then
        // measured from the root's right edge.
        int xOff = rootView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? Math.round(rootRight - menuLeft - menuWidth)
                : Math.round(menuLeft - rootLeft);
        int yOff = Math.round(menuTop - rootTop);
        window.showAtLocation(rootView, Gravity.TOP | Gravity.START, xOff, yOff);
    }

    /**
     * Each corner is carried up through every ancestor's transform matrix and its position minus
     * the parent's scroll, then shifted by the root's screen location. The bounding box of the
     * four transformed corners covers rotated or scaled views.
     */
    static RectF mapElementRectToScreen(View element, RectF elementRect) {
        float[] points = new float[]{
                elementRect.left, elementRect.top,
                elementRect.right, elementRect.top,
                elementRect.right, elementRect.bottom,
                elementRect.left, elementRect.bottom
        };

        View rootView = element.getRootView();
        View view = element;
        while (view != rootView) {
            Matrix matrix = view.getMatrix();
            if (!matrix.isIdentity()) {
                matrix.mapPoints(points);
            }

            ViewParent parent = view.getParent();
            // The walk stops when the parent is not a View, and the points are then kept relative
            // to the last view reached.
            if (!(parent instanceof View)) {
                break;
            }
            View parentView = (View) parent;
            offsetPoints(points,
                    view.getLeft() - parentView.getScrollX(),
                    view.getTop() - parentView.getScrollY());
            view = parentView;
        }

        int[] rootLocationOnScreen = new int[2];
        rootView.getLocationOnScreen(rootLocationOnScreen);
        offsetPoints(points, rootLocationOnScreen[0], rootLocationOnScreen[1]);

        float left = points[0];
        float top = points[1];
        float right = left;
        float bottom = top;
        for (int i = 2; i < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        return new RectF(left, top, right, bottom);
    }

    private static void offsetPoints(float[] points, float dx, float dy) {
        for (int i = 0; i < points.length; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
    }

    private static float clamp(float value, float min, float max) {
        // When the range is empty the minimum wins, so callers get the lower bound.
        if (min > max) {
            return min;
        }
        return Math.min(Math.max(value, min), max);
    }

    private boolean measureMenu() {
        // An unspecified spec lets the menu take its natural size, and a zero width or height
        // makes show give up.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        binding.getRoot().measure(spec, spec);
        return binding.getRoot().getMeasuredWidth() > 0 && binding.getRoot().getMeasuredHeight() > 0;
    }
}
