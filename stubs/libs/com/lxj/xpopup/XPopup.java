// Stand-in for XPopup's XPopup: a builder for a list popup attached under a view.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean hasShadowBg = true;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether the screen behind the popup is dimmed. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /** The view the popup is shown under. */
        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        /**
         * A list of the given texts (with iconIds[i] beside row i when given); tapping row i
         * dismisses the popup and calls listener.onSelect(i, data[i]). The two layout ids pick
         * custom layouts in the library; this stand-in has one built-in layout, so they are unused.
         */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                                int bindLayoutId, int bindItemLayoutId) {
            return new AttachListPopupView(context, atView, hasShadowBg, data, iconIds, listener);
        }
    }
}
