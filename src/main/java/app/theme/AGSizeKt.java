/*
 * SizeBox passes its size through h_2.g and r_2.o to a single k0_2.a call on the composer_
 * returned by composer_o.s. If composer_.A() returns a scope, SizeBox gives it a lambda that calls
 * recomposeSizeBox. That method calls SizeBox again with the same size and i2_2.a(changed | 1).
 */
package app.theme;

import androidx.compose.foundation.layout.r_2;

import bl.i0_2;

import d4.h_2;

import u1.i2_2;
import u1.l_2;
import u1.o_2;
import u1.u2_2;

import x0.k0_2;

public abstract class AGSizeKt {
    public static final void SizeBox(final int size, l_2 composer_o, final int changed) {
        int dirty;
        l_2 composer_ = composer_o.s(-160854687);


        // When changed has no bits under mask 6, dirty ORs in 4 if composer_.j(size) is true and 2
        // otherwise; for example, changed 0 with j false gives dirty 2.
        if ((changed & 6) == 0) {
            dirty = (composer_.j(size) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }

        // Skip only when the size is unchanged and the composer allows skipping.
        if ((dirty & 3) != 2 || !composer_.v()) {
            if (o_2.H()) {
                o_2.P(-160854687, dirty, -1, "com.norbelia.total.ui.SizeBox (AGSize.kt:9)");
            }
            k0_2.a(r_2.o(androidx.compose.ui.e_2.a_5, h_2.g(size)), composer_, 0);
            if (o_2.H()) {
                o_2.O();
            }
        } else {
            composer_.D();
        }

        u2_2 endRestartGroup;
        endRestartGroup = composer_.A();
        if (endRestartGroup != null) {
            endRestartGroup.a((composer, changedNew) -> recomposeSizeBox(size, changed, (l_2) composer, (Integer) changedNew));
        }
    }

    private static final i0_2 recomposeSizeBox(
            int size2,
            int changed,
            l_2 composer, int changedNew
    ) {
        SizeBox(size2, composer, i2_2.a(changed | 1));
        return i0_2.a;
    }
}
