package cn.caldetro.view;

/**
 * The "about us" page. It is a plain web page taking the same "url" extra as
 * SimpleWebViewActivity, which shows it; BaseWebViewClient titles the about page itself.
 */
public class AboutUsActivity extends SimpleWebViewActivity {
}
