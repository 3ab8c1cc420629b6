/*
 * Builds one AppsFragment from the launching intent's extras and puts it in the content view,
 * either as a titled category list or as a name search.
 */
package magic.movement.market;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Lists apps of the selected kind on a screen of its own: "fragmentName" "More" lists those whose
 * names contain "searchKey", "Category" those of the category "playCategory", titled "categoryName".
 */
public class FragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppsFragment fragment = new AppsFragment();
        if ("Category".equals(getIntent().getStringExtra("fragmentName"))) {
            setTitle(getIntent().getStringExtra("categoryName"));
            // The category id is percent-encoded into the query. For example, "MUSIC_AND_AUDIO"
            // stays "&category=MUSIC_AND_AUDIO" because it holds only unreserved characters.
            fragment.filter = "&category=" + Uri.encode(getIntent().getStringExtra("playCategory"));
        } else {
            // Any other fragmentName, or none at all, falls through to a search.
            fragment.filter = SearchFragment.filterFor(getIntent().getStringExtra("searchKey"));
        }
        // replace, so that a recreated screen shows this list and not the restored one without its filter.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
