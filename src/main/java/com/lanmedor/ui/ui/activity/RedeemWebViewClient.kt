package com.lanmedor.ui.ui.activity

/** The coupon-redeem page: same as any in-app page (links stay inside, the dialog goes on load). */
class RedeemWebViewClient : WebPageClient()
