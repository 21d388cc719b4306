package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.BEColorType;
import com.lanmedor.core.data.viewmodel.WalletManager;
import com.lanmedor.lanmedor.SDKSettings;
import com.lanmedor.ui.R;
import com.lanmedor.ui.data.model.WalletBrandModel;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Wallet: the wallet screen opened as UiActivityNavigator.openWalletActivity builds its intent shows the balance the
 * backend holds and opens the cash transactions; a cash withdrawal takes an amount in dollars, refuses more than the cash
 * earnings and sends the amount in hundredths to wallets/cash/withdraw, handing the payment link back.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletScreensTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Before
    public void setUp() throws Exception {
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        // the brand configs as the SDK loads them: the stand-in's brand has its wallet on
        java.util.concurrent.atomic.AtomicReference<Boolean> loaded = new java.util.concurrent.atomic.AtomicReference<>();
        com.lanmedor.core.common.BrandAssetsManager.Companion.getInstance().fetchBrandConfiguration(session.context,
                ok -> { loaded.set(ok); return kotlin.Unit.INSTANCE; });
        assertTrue(UiScreenSupport.await(() -> loaded.get() != null));
        assertTrue(WalletManager.INSTANCE.isWalletEnabled());
        WalletManager.INSTANCE.setBrandProfile(false);
        WalletManager.INSTANCE.setWalletModel(null);
    }

    @After
    public void tearDown() {
        WalletManager.INSTANCE.setWalletEnabled(false);
        WalletManager.INSTANCE.setWalletModel(null);
    }

    @Test
    public void walletShowsTheBackendBalanceAndOpensCashTransactions() throws Exception {
        session.backend.setWalletCash(20);
        Intent intent = new Intent(session.context, WalletActivity.class).putExtra("embed_id", "e-1");
        try (ActivityController<WalletActivity> c = Robolectric.buildActivity(WalletActivity.class, intent).setup()) {
            WalletActivity activity = c.get();
            TextView balance = activity.findViewById(R.id.tvCurrentBalance);
            // 250 points + $20 cash, from wallets/getbalance
            assertTrue(UiScreenSupport.await(() -> Utility.formatBalance(270.0).equals(balance.getText().toString())));
            assertEquals(Utility.formatBalance(20.0), ((TextView) activity.findViewById(R.id.tvCardCashEarnings)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cardRewardsCash).getVisibility());
            com.calrorix.android.view.ScreenPng.of(activity, "uic_wallet");

            UiScreenSupport.nextTapCounts();
            activity.findViewById(R.id.cardViewCashEarnings).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WalletTransactionsActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("isCash", false));
        }
    }

    @Test
    public void withdrawalIsCheckedAgainstTheCashInDollarsAndSentInHundredths() throws Exception {
        session.backend.setWalletCash(20);
        WalletBrandModel wallet = new WalletBrandModel();
        wallet.setWalletId("w-1");
        wallet.setCashBalance(20.0);
        Intent intent = new Intent(session.context, WalletCashAmountActivity.class).putExtra("wallet", wallet);
        try (ActivityController<WalletCashAmountActivity> c = Robolectric.buildActivity(WalletCashAmountActivity.class, intent).setup()) {
            WalletCashAmountActivity activity = c.get();
            EditText amount = activity.findViewById(R.id.etAmount);
            View cont = activity.findViewById(R.id.btnContinue);
            View error = activity.findViewById(R.id.tvError);

            amount.setText("25");
            assertFalse("more than the $20 earned", cont.isEnabled());
            assertEquals(View.VISIBLE, error.getVisibility());

            amount.setText("12.5");
            assertTrue(cont.isEnabled());
            assertEquals(View.GONE, error.getVisibility());

            UiScreenSupport.nextTapCounts();
            cont.performClick();
            // the result dialog (after the request's progress dialog)
            assertTrue(String.valueOf(session.backend.requestLog()), UiScreenSupport.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay) != null));
            assertTrue(session.backend.requestLog().contains("POST wallets/cash/withdraw"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btnOkay).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(session.backend.baseUrl() + "/payments/1", result.getStringExtra("url"));
            assertTrue(result.getBooleanExtra("shouldCallApi", false));
            assertTrue(activity.isFinishing());
        }
        // the backend took $12.50 of the $20
        WalletManager.INSTANCE.callAPIToGetWalletBalance(session.context);
        assertTrue(UiScreenSupport.await(() -> WalletManager.INSTANCE.getWalletModel() != null));
        assertEquals(7.5, WalletManager.INSTANCE.getWalletModel().getCashEarnings(), 0.001);
    }
}
