/*
 * Runs the home screen: a five-page ViewPager of listing fragments, a search box, a navigation
 * drawer and two kinds of interstitial ads. onCreate binds the views, starts device-token
 * registration, creates both ads and builds the pager. When online, it also requests app and game
 * name lists, which arrive through onAppListLoaded, fill the static lists and put a random name in
 * the search box. Search and the category list are added as fragments into llFragmentLayout on the
 * back stack under the names "Search" and "CategoryList", with mainLayout hidden; onBackPressed
 * undoes this by reading the top entry's name. The token receiver is registered in onResume and
 * unregistered in onPause.
 */
package magic.movement.market;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

import magic.movement.util.NetworkUtil;
import magic.movement.model.AppItem;
import magic.movement.network.AppLinkLoader;
import magic.movement.network.AppListLoader;
import magic.movement.gcm_notification.RegistrationIntentService;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AppListLoader.AppListListener {

    /**
     * Last non-blank query accepted by performSearch, which also passes it to search() on a
     * SearchFragment that is already showing.
     */
    public static String searchQuery;
    /**
     * Created by initFbInterstitial, reloaded after each dismissal, and destroyed and nulled in
     * onDestroy; while it is null or not loaded, showFbInterstitial does nothing.
     */
    public static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * True for app mode, false for game mode; chooses which name list the search hint and the
     * llSearch tap use. Being static, it outlives the activity, and onCreate reads it to pick
     * which header is underlined.
     */
    public static boolean appsSelected = true;
    /**
     * Replaced, not appended to, by onAppListLoaded; onCreate resets both to empty lists so a new
     * activity does not start from names left by an earlier one.
     */
    public static ArrayList<String> appList = new ArrayList<>();
    public static ArrayList<String> gameList = new ArrayList<>();

    LinearLayout mainLayout, errorLayout, internetLayout, homeLayout, fragmentLayout, appsTab;
    LinearLayout topTab, newAppsTab, categoryTab, mustHaveTab, appsHeader, gameTab, searchLayout;
    SearchFragment searchFragment;
    CategoryListFragment categoryListFragment;

    NavigationView navigationView;
    DrawerLayout drawerLayout;
    AppsFragment appsFragment;
    TopFragment topFragment;
    NewAppsFragment newAppsFragment;
    CategoryAppFragment categoryAppFragment;
    MustHaveFragment mustHaveFragment;
    Typeface typeface;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private BroadcastReceiver tokenReceiver;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    TextView mainAppText, mainNewAppText, mainTopText, mainCategoryText, mainMustHaveText, mainGameText, mainAppsText;
    ImageView searchIcon, headerImage;
    EditText searchEdit;

    /**
     * Static, so it can be called without an activity reference; it is a no-op until the ad exists
     * and has finished loading.
     */
    public static void showFbInterstitial(){
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        }
    }
    /**
     * Builds five fresh fragments and a fresh adapter on every call. It is called from onCreate
     * and again whenever the apps/games header is toggled, so that every page is rebuilt for the
     * new mode. The current page index is captured first so the user stays on the same tab; on the
     * first call there is no adapter yet and the index is 0.
     */
    private void setupViewPager() {
        int position = viewPager.getCurrentItem();
        appsFragment = new AppsFragment();
        topFragment = new TopFragment();
        newAppsFragment = new NewAppsFragment();
        categoryAppFragment = new CategoryAppFragment();
        mustHaveFragment = new MustHaveFragment();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the page indexes: 0 Apps, 1 Top, 2 New, 3 CategoryApp, 4 Must
        // Have. onClick and the tab listener rely on these indexes.
        pagerAdapter.addFragment(appsFragment, "Apps");
        pagerAdapter.addFragment(topFragment, "Top");
        pagerAdapter.addFragment(newAppsFragment, "New");
        pagerAdapter.addFragment(categoryAppFragment, "CategoryApp");
        pagerAdapter.addFragment(mustHaveFragment, "Must Have");
        // With five pages, any page has at most four neighbours, so a limit of 5 keeps every page
        // created while the user swipes.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        // Rebuilds the tabs from the adapter's getPageTitle values, so the tab positions match the
        // page indexes.
        tabLayout.setupWithViewPager(viewPager);
        // Example: if the user is on Top (1) and switches to games, the rebuilt pager opens on
        // index 1 again.
        viewPager.setCurrentItem(position);
    }

    private void performSearch() {
        // If the category list is on top, it is popped first, so the search results replace it
        // instead of stacking above it.
        if(getSupportFragmentManager().getBackStackEntryCount() != 0){
            if(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName()!= null &&
                    getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName().equals("CategoryList")){
                getSupportFragmentManager().popBackStack("CategoryList", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        // toString never returns null, so the trim test is what filters input: blank text such as
        // "   " leaves the screen unchanged.
        if (searchEdit.getText().toString() != null && !searchEdit.getText().toString().trim().equals("")) {
            MainActivity.searchQuery = searchEdit.getText().toString();
            searchFragment = new SearchFragment();
            // findFragmentById gives the fragment most recently added to the container. If a
            // SearchFragment is already there, the new query is run in place, which avoids a
            // second "Search" entry on the back stack.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.llFragmentLayout);
            if (fragment != null && fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).search(searchQuery);
            } else {
                FragmentTransaction fragmentTransaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.llFragmentLayout, searchFragment, "Search");
                // The entry name "Search" is what onBackPressed matches to pop this fragment and
                // restore mainLayout.
                fragmentTransaction.addToBackStack("Search");
                fragmentTransaction.commit();
            }
            // The main content and the fragment container are shown one at a time; onBackPressed
            // swaps them back.
            mainLayout.setVisibility(View.GONE);
            fragmentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends two requests whose results come back through onAppListLoaded, which tells them apart
     * by the same "app" and "game" strings.
     */
    private void loadAppLists(){
        AppListLoader loader = new AppListLoader();
        loader.load(this, null, "app");
        loader.load(this, null, "game");
    }

    /**
     * Puts a random name from the current mode's list into the search box as its actual text.
     * Math.random() lies in [0,1), so multiplying by the size and truncating gives an index in
     * [0,size-1]; for example, size 4 and 0.99 gives 3.96, which becomes 3. An empty list leaves
     * the text as it was.
     */
    private void showRandomSearchHint(){
        if(appsSelected && appList != null && appList.size() > 0){
            int random = (int)(Math.random()*appList.size());
            searchEdit.setText(appList.get(random));
        } else if(!appsSelected && gameList != null && gameList.size() > 0){
            int random = (int)(Math.random()*gameList.size());
            searchEdit.setText(gameList.get(random));
        }
    }

    /**
     * Builds the ad with its unit id and a listener that only acts on close. There it loads the
     * next ad, so a later showInterstitialAd has a loaded ad ready.
     */
    private com.google.android.gms.ads.InterstitialAd createInterstitialAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // Set the adUnitId
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial
                requestInterstitialAd();
            }
        });
        return interstitialAd;
    }

    /**
     * Loads into the interstitialAd field, so that field must already be assigned; onCreate calls
     * createInterstitialAd immediately before this.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Called on the Top and New tab taps and on each drawer open; it does nothing silently if no
     * ad has finished loading.
     */
    private void showInterstitialAd(){
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Only builds the receiver; onResume registers it for "registrationComplete" and onPause
     * unregisters it. When that broadcast arrives, the stored device_token is copied into
     * NetworkUtil.deviceToken, but only if the sentTokenToServer flag is true.
     */
    private void registerTokenReceiver(){
        tokenReceiver = new BroadcastReceiver() {
            @SuppressLint("LongLogTag")
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                if(sentToken){
                    NetworkUtil.deviceToken = sharedPreferences.getString("device_token", null);
                }
            }
        };
        // onCreate calls this before the first onResume, so tokenReceiver is never null when it is
        // registered there.
        startService(new Intent(this, RegistrationIntentService.class));
    }

    private void fetchAppLink(){
        AppLinkLoader appLinkLoader = new AppLinkLoader();
        // Requests one fixed path from AppLinkLoader; no result is read back here.
        appLinkLoader.load(this, "/app_link/spalsh1_jsk_studio");
    }
    /**
     * The context argument is used only to read the placement id string; the ad itself is bound to
     * this activity. It is loaded once here, and again after every dismissal.
     */
    public void initFbInterstitial(Context context){
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbInterstitial.loadAd();
            }
        });
        fbInterstitial.loadAd();
    }

    /**
     * Hands the key to FragmentActivity, with fragmentName "More" choosing the screen to show.
     */
    public void openSearchActivity(String searchKey){
        Intent intent = new Intent(this, FragmentActivity.class);
        intent.putExtra("fragmentName", "More");
        intent.putExtra("searchKey", searchKey);
        startActivity(intent);
    }

    /**
     * Same pattern as openSearchActivity, but with fragmentName "Category" and the category name
     * and type as extras.
     */
    public void openCategory(String category, String type){
        Intent intent = new Intent(this, FragmentActivity.class);
        intent.putExtra("fragmentName", "Category");
        intent.putExtra("categoryName", category);
        intent.putExtra("playCategory", type);
        startActivity(intent);
    }

    /**
     * Required by AppListListener; this activity uses only the name lists.
     */
    @Override
    public void onAppItemsLoaded(ArrayList<AppItem> appItems) {
    }

    /**
     * A null or empty result keeps the previous list. Any non-empty result re-picks the hint from
     * the current mode's list, so a game list that arrives while in app mode still refreshes the
     * hint using app names.
     */
    @Override
    public void onAppListLoaded(ArrayList<String> appNames, String type) {
        if(appNames != null && appNames.size() > 0){
            if(type.equals("app")){
                appList = appNames;
            } else if(type.equals("game")){
                gameList = appNames;
            }
            showRandomSearchHint();
        }
    }

    /**
     * Fills the box and runs the same path as a typed search, including the blank-input check.
     */
    public void searchFor(String query){
        searchEdit.setText(query);
        performSearch();
    }

    /**
     * Acts on the name of the top back-stack entry: "Search", "CategoryList", "Category" and
     * "More" are each popped inclusively. A top entry with any other name, or with none, leaves
     * the screen as it is. Only an empty back stack lets the drawer close or the activity finish.
     */
    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount() != 0){
            if(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName()!= null &&
                    getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName().equals("Search")) {
                // Leaving search restores the main content, clears the container's views and picks
                // a new random hint before popping.
                mainLayout.setVisibility(View.VISIBLE);
                fragmentLayout.setVisibility(View.GONE);
                fragmentLayout.removeAllViews();
                showRandomSearchHint();
                getSupportFragmentManager().popBackStack("Search", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName()!= null &&
                    getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName().equals("CategoryList")) {
                // Same restore as search, but the hint is kept.
                mainLayout.setVisibility(View.VISIBLE);
                fragmentLayout.setVisibility(View.GONE);
                fragmentLayout.removeAllViews();
                getSupportFragmentManager().popBackStack("CategoryList", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }  else if(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName()!= null &&
                    getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName().equals("Category")) {
                // "Category" and "More" entries are popped without touching the visibility of
                // mainLayout or the fragment container.
                getSupportFragmentManager().popBackStack("Category", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName()!= null &&
                    getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName().equals("More")) {
                getSupportFragmentManager().popBackStack("More", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onClick(View v) {
        // Retry acts only once a connection exists; until then the no-internet layout stays
        // visible.
        if (v.getId() == R.id.btnRetry) {
            if (NetworkUtil.isConnected(this)) {
                internetLayout.setVisibility(View.GONE);
                homeLayout.setVisibility(View.VISIBLE);
                loadAppLists();
                fetchAppLink();
            }
        } else if(v.getId() == R.id.llApps){
            // These indexes follow the order in which setupViewPager added the pages.
            viewPager.setCurrentItem(0);
        } else if(v.getId() == R.id.llTop){
            // The Top and New taps also try to show the interstitial; the other tab taps do not.
            viewPager.setCurrentItem(1);
            showInterstitialAd();
        } else if(v.getId() == R.id.llNewApps){
            viewPager.setCurrentItem(2);
            showInterstitialAd();
        } else if(v.getId() == R.id.llCategory){
            viewPager.setCurrentItem(3);
        } else if(v.getId() == R.id.llMustHave){
            viewPager.setCurrentItem(4);
        } else if(v.getId() == R.id.llAppsHeader){
            // Switching mode changes the underline, rebuilds all pages for the new mode and
            // re-picks the hint from the matching list.
            appsSelected = true;
            appsHeader.setBackground(getResources().getDrawable(R.drawable.underline_select));
            gameTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            setupViewPager();
            showRandomSearchHint();
        } else if(v.getId() == R.id.llGame){
            appsSelected = false;
            gameTab.setBackground(getResources().getDrawable(R.drawable.underline_select));
            appsHeader.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            setupViewPager();
            showRandomSearchHint();
        } else if(v.getId() == R.id.ivSearch){
            performSearch();
        } else if(v.getId() == R.id.llSearch){
            // The category list opens only after the current mode's name list has loaded. It is
            // tagged and back-stacked as "CategoryList" so performSearch and onBackPressed can
            // find it and pop it.
            if(appsSelected){
                if(appList != null && appList.size() > 0) {
                    categoryListFragment = new CategoryListFragment();
                    FragmentTransaction fragmentTransaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.llFragmentLayout, categoryListFragment, "CategoryList");
                    fragmentTransaction.addToBackStack("CategoryList");
                    fragmentTransaction.commit();
                    mainLayout.setVisibility(View.GONE);
                    fragmentLayout.setVisibility(View.VISIBLE);
                }
            } else{
                if(gameList != null && gameList.size() > 0) {
                    categoryListFragment = new CategoryListFragment();
                    FragmentTransaction fragmentTransaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.llFragmentLayout, categoryListFragment, "CategoryList");
                    fragmentTransaction.addToBackStack("CategoryList");
                    fragmentTransaction.commit();
                    mainLayout.setVisibility(View.GONE);
                    fragmentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Builds the receiver before the first onResume registers it.
        registerTokenReceiver();
        // The static lists are emptied so showRandomSearchHint finds nothing until onAppListLoaded
        // delivers fresh names.
        appList = new ArrayList<>();
        gameList = new ArrayList<>();

        searchIcon = (ImageView)findViewById(R.id.ivSearch);
        searchEdit = (EditText)findViewById(R.id.etSearch);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        internetLayout = (LinearLayout) findViewById(R.id.internetLayout);
        homeLayout = (LinearLayout) findViewById(R.id.homeLayout);
        Button btnRetry = (Button) internetLayout.findViewById(R.id.btnRetry);
        mainLayout = (LinearLayout) findViewById(R.id.llMainLayout);
        fragmentLayout = (LinearLayout) findViewById(R.id.llFragmentLayout);
        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        appsTab = (LinearLayout) findViewById(R.id.llApps);
        topTab = (LinearLayout) findViewById(R.id.llTop);
        newAppsTab = (LinearLayout) findViewById(R.id.llNewApps);
        categoryTab = (LinearLayout) findViewById(R.id.llCategory);
        mustHaveTab = (LinearLayout) findViewById(R.id.llMustHave);
        appsHeader = (LinearLayout) findViewById(R.id.llAppsHeader);
        gameTab = (LinearLayout) findViewById(R.id.llGame);
        tabLayout = (TabLayout) findViewById(R.id.tabType);
        viewPager = (ViewPager) findViewById(R.id.vpType);
        mainAppText = (TextView) findViewById(R.id.txtMainApp);
        mainNewAppText = (TextView) findViewById(R.id.txtMainNewApp);
        mainTopText = (TextView) findViewById(R.id.txtMainTopApp);
        mainCategoryText = (TextView) findViewById(R.id.txtMainCategoryApp);
        mainMustHaveText = (TextView) findViewById(R.id.txtMainMustApp);
        mainAppsText = (TextView) findViewById(R.id.txtMainApps);
        mainGameText = (TextView) findViewById(R.id.txtMainGame);
        // The ad must be created before requestInterstitialAd, because that method loads into this
        // field.
        interstitialAd = createInterstitialAd();
        requestInterstitialAd();
        initFbInterstitial(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated without a parent and then attached with addHeaderView;
        // headerImage is taken from it.
        View v = inflater.inflate(R.layout.navigation_header, null);
        headerImage = (ImageView)v.findViewById(R.id.imageView);

        navigationView = (NavigationView) findViewById(R.id.naviViewHome);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.addHeaderView(v);
        // A null tint list keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Opening the drawer is another point where an interstitial is shown, if one is loaded.
        ActionBarDrawerToggle menuToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                showInterstitialAd();
            }
        };
        // On Lollipop and later, the animated indicator is replaced by a fixed hamburger icon.
        // With the indicator disabled, the toggle no longer opens the drawer itself, so the
        // toolbar navigation listener below does that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuToggle.setDrawerIndicatorEnabled(false);
            menuToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger);
        }
        drawerLayout.addDrawerListener(menuToggle);
        menuToggle.syncState();
        menuToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(navigationView);
            }
        });

        // The pager is built before the connectivity check, so it exists even when the no-internet
        // layout is shown; Retry later runs the loads skipped here.
        setupViewPager();
        if (NetworkUtil.isConnected(this)) {
            loadAppLists();
            fetchAppLink();
        } else {
            internetLayout.setVisibility(View.VISIBLE);
            homeLayout.setVisibility(View.GONE);
        }
        typeface = Typeface.createFromAsset(getAssets(),"fonts/LATO-SEMIBOLD.TTF");
        mainAppText.setTypeface(typeface);
        mainCategoryText.setTypeface(typeface);
        mainMustHaveText.setTypeface(typeface);
        mainNewAppText.setTypeface(typeface);
        mainTopText.setTypeface(typeface);
        mainAppsText.setTypeface(typeface);
        mainGameText.setTypeface(typeface);
        searchIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        appsTab.setOnClickListener(this);
        appsHeader.setOnClickListener(this);
        topTab.setOnClickListener(this);
        newAppsTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        mustHaveTab.setOnClickListener(this);
        gameTab.setOnClickListener(this);
        btnRetry.setOnClickListener(this);

        // Because appsSelected is static, the underline reflects the mode chosen before the
        // activity was recreated.
        if(appsSelected){
            appsHeader.setBackground(getResources().getDrawable(R.drawable.underline_select));
            gameTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else{
            gameTab.setBackground(getResources().getDrawable(R.drawable.underline_select));
            appsHeader.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the keyboard's Search or Done action, or a hardware Enter key-down. The
                // event is reported as handled even when offline, where no search runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||actionId== EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (NetworkUtil.isConnected(MainActivity.this)) {
                        performSearch();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // On focus, the cursor goes to the end of the text, after the random hint
                    // name.
                    searchEdit.setSelection(searchEdit.getText().length());
                }
            }
        });
        // A new pager starts at index 0, so the Apps strip is highlighted first.
        appsTab.setBackground(getResources().getDrawable(R.drawable.click_background));
        // Keeps the custom top-row strips in step with the selected tab: the strip for that
        // position gets the click background and the other four become transparent. Position 3
        // also moves the pager explicitly.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    appsTab.setBackground(getResources().getDrawable(R.drawable.click_background));
                    topTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    newAppsTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    categoryTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    mustHaveTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else if(tab.getPosition() == 1){
                    topTab.setBackground(getResources().getDrawable(R.drawable.click_background));
                    appsTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    newAppsTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    categoryTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    mustHaveTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else if(tab.getPosition() == 2){
                    newAppsTab.setBackground(getResources().getDrawable(R.drawable.click_background));
                    topTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    appsTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    categoryTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    mustHaveTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else if(tab.getPosition() == 3){
                    viewPager.setCurrentItem(tab.getPosition());
                    categoryTab.setBackground(getResources().getDrawable(R.drawable.click_background));
                    topTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    newAppsTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    appsTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    mustHaveTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else if(tab.getPosition() == 4){
                    mustHaveTab.setBackground(getResources().getDrawable(R.drawable.click_background));
                    topTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    newAppsTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    categoryTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    appsTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Holds two parallel lists kept in step by addFragment, so index i gives both the fragment and
     * its title. getItem returns the stored instances instead of creating new ones.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        /**
         * Must be called before the adapter is set on the pager, because getCount reads the list
         * size.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        return true;
    }
    /**
     * Rate and Like Us both open the store listing through a market: URI, and fall back to the web
     * URL when no app can handle that scheme. Returning false means the item is not shown as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_rate) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            drawerLayout.closeDrawer(navigationView);
        } else if (item.getItemId() == R.id.nav_like_us) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            drawerLayout.closeDrawer(navigationView);
        } else if (item.getItemId() == R.id.nav_invite) {
            // Shares the store link as plain text through a chooser, then closes the drawer.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(i, "Share Image using"));
            drawerLayout.closeDrawer(navigationView);
        } else if (item.getItemId() == R.id.nav_about) {
            startActivity(new Intent(this, AboutUsActivity.class));
            drawerLayout.closeDrawer(navigationView);
        } else if (item.getItemId() == R.id.nav_privacy_policy) {
            // The privacy page opens only when online and NetworkUtil.privacyPolicyUrl is
            // non-empty; otherwise a toast is shown and the drawer stays open.
            if(NetworkUtil.isConnected(this) && NetworkUtil.privacyPolicyUrl != null &&
                    !NetworkUtil.privacyPolicyUrl.equals("")) {
                startActivity(new Intent(this, WebActivity.class));
            } else{
                Toast.makeText(this, "No internet connnection...", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens RateActivity and still passes the item to the superclass, so the default handling
        // also runs.
        if (item.getItemId() == R.id.rate) {
            Intent intent = new Intent(this, RateActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The ad is held in a static field; it is released so the field no longer keeps this activity.
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver gets token broadcasts only
        // while the activity is in the foreground.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered for "registrationComplete" on every resume; the onPause unregister keeps this
        // from piling up duplicate registrations.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("registrationComplete"));
    }
}
