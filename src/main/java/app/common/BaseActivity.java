/*
 * Gathers many injection interfaces under one abstract type with an empty body. The type supplies
 * no code of its own and only fixes which methods a concrete subclass must provide. Among the
 * interfaces is MainActivityInjector, whose injectMainActivity(MainActivity) is a Hilt entry point
 * on ActivityComponent. yj.a_2 is also shared with BaseAdapter, BaseDialog2, BaseScreen and
 * BaseViewModel.
 */
package app.common;

import account.AboutEntryPoint;
import account.AddressEntryPoint;
import account.ContactEntryPoint;
import account.FeedbackEntryPoint;
import account.HelpEntryPoint;
import account.LanguageEntryPoint;
import account.LicenseEntryPoint;
import account.LoginEntryPoint;
import account.LogoutEntryPoint;
import account.MarketEntryPoint;
import account.PermissionEntryPoint;
import account.PersonalInformationEntryPoint;
import account.PrivacyEntryPoint;
import account.VipEntryPoint;
import account.WebViewEntryPoint;

import com.norbelia.total.activity.base.NewSplashEntryPoint;

import express.ExpressEntryPoint;

import extras.ReceiptEntryPoint;
import extras.ShareEntryPoint;

import gift.GiftExchangeEntryPoint;
import gift.GoodsDetailEntryPoint;
import gift.NewGiftSuggestEntryPoint;

import integral.ExchangeVipInjector;
import integral.IntegralDetailInjector;
import integral.IntegralInjector;
import integral.WithDrawInjector;
import integral.WithdrawHistoryInjector;

import order.OrderDetailInjector;
import order.OrderListInjector;

import settings.SettingsEntryPoint;
import settings.ThemeEntryPoint;

/**
 * Being abstract, the class defers every abstract method it inherits. A concrete subclass must
 * implement all of them, and a signature declared by two interfaces needs only one body. Adding or
 * dropping an interface here changes that duty for every subclass and changes which types an
 * instance can be cast to.
 */
public abstract class BaseActivity implements AboutEntryPoint, uj.a_2.a_3,
        vj.f_2.a_2, AddressEntryPoint, ContactEntryPoint,
        FeedbackEntryPoint, HelpEntryPoint, LanguageEntryPoint, LicenseEntryPoint,
        LogoutEntryPoint, LoginEntryPoint, MarketEntryPoint, PersonalInformationEntryPoint, PermissionEntryPoint,
        NewSplashEntryPoint, PrivacyEntryPoint,
        VipEntryPoint, WebViewEntryPoint, ExpressEntryPoint,
        GiftExchangeEntryPoint, GoodsDetailEntryPoint,
        NewGiftSuggestEntryPoint, ExchangeVipInjector,
        IntegralInjector, IntegralDetailInjector,
        WithDrawInjector, WithdrawHistoryInjector,
        OrderListInjector, OrderDetailInjector,
        ReceiptEntryPoint, ShareEntryPoint, qj.a_2,
        yj.a_2, SettingsEntryPoint, ThemeEntryPoint, MainActivityInjector {

}
