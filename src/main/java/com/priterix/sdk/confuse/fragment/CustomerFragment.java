/*
 * Runs a customer-service panel: a set of top questions, a search box with its result list, and a
 * web view child that shows an answer or an online chat. When the view is created, an empty search
 * loads the top questions. Typing is debounced for 2 seconds through a Handler before
 * loadQuestions runs with the typed text. A click on a question fetches its title and content by
 * id and hands them to showWebChat, which adds or reuses a single WebFragment child. Each attached
 * child is also stored in the static BaseFloatWindowActivity.openChildFragment, and it is stored
 * there again when this fragment is shown.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.framework.web.SdkWebManager;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;
import com.priterix.sdk.s.app.floatwindow.adpater.CustomerListAdapter;

import java.util.ArrayList;

public class CustomerFragment extends Fragment {
    private Context context;
    private EditText searchInput;
    private Button searchButton;
    private LinearLayout topQuestion1Layout;
    private LinearLayout topQuestion2Layout;
    private LinearLayout topQuestion3Layout;
    private LinearLayout topQuestion4Layout;
    private TextView topQuestion1Text;
    private TextView topQuestion2Text;
    private TextView topQuestion3Text;
    private TextView topQuestion4Text;
    private TextView searchTips;
    private ListView questionList;
    private LinearLayout defaultLayout;
    private LinearLayout searchResultLayout;
    private ListView searchResultList;

    /**
     * Under this tag, showWebChat finds and reuses one WebFragment child instead of adding another
     * each time.
     */
    private String childFragmentTag = "customerwebFragment";

    private ServerApi serviceApi;
    private ResponseParser serviceParser;
    /**
     * Both lists are replaced as a whole by each successful load. topQuestions is filled by the
     * empty-string search, and searchResults by any other search.
     */
    private ArrayList<OrderParams> topQuestions = new ArrayList<>();
    private ArrayList<OrderParams> searchResults = new ArrayList<>();

    private InputMethodManager inputMethodManager;
    /**
     * This holds the last child fragment attached; onResume sets it back to null.
     */
    private Fragment childFragment;

    /**
     * Each text change cancels the search still waiting and posts a new one 2 seconds later, so
     * only the last edit runs. For example, typing "a" at 0 s and "ab" at 1 s cancels the first
     * task, and "ab" is searched at 3 s.
     */
    class SearchWatcher implements TextWatcher {
        private CustomerFragment outer;
        SearchWatcher(CustomerFragment outer) {
            this.outer = outer;
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override public void afterTextChanged(Editable s) {
            if (outer.pendingSearch != null) {
                handler.removeCallbacks(outer.pendingSearch);
            }
            // The new task is stored in the outer fragment's pendingSearch, so both this watcher
            // and the cancel button can remove it.
            outer.pendingSearch = new SearchTask(this, s);
            handler.postDelayed(outer.pendingSearch, 2000);
        }

        class SearchTask implements Runnable {
            private Editable text;
            private SearchWatcher watcher;
            SearchTask(SearchWatcher watcher, Editable s) {
                this.watcher = watcher;
                this.text = s;
            }

            /**
             * Handler() binds to the looper of the thread that creates the fragment. runOnUiThread
             * makes sure loadQuestions starts on the UI thread in any case.
             */
            @Override public void run() {
                // The posted task only forwards to a UiSearchTask; the search itself runs inside
                // that task.
                watcher.outer.activity.runOnUiThread(new UiSearchTask(this));
            }

            class UiSearchTask implements Runnable {
                private SearchTask searchTask;
                UiSearchTask(SearchTask searchTask) {
                    this.searchTask = searchTask;
                }

                @Override public void run() {
                    // The text is turned into a string only when the task runs, and that string is
                    // passed to loadQuestions as the search string.
                    this.searchTask.watcher.outer.loadQuestions(this.searchTask.text.toString());
                }
            }
        }
    }

    /**
     * pendingSearch is shared between the watcher and the search button's cancel click, and
     * activity is set in onAttach.
     */
    Runnable pendingSearch; Activity activity;
    /**
     * Created during field initialisation, this Handler uses the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();
    /**
     * The one watcher instance is added to the search box in bindQuestions, after the top
     * questions have loaded.
     */
    private SearchWatcher searchWatcher = new SearchWatcher(this);

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity; this.activity = activity;
        this.serviceApi = new ServerApi(context);
        this.serviceParser = new ResponseParser(context);
    }

    /**
     * Each child fragment attached here is recorded both locally and in the static
     * openChildFragment field.
     */
    @Override public void onAttachFragment(Fragment childFragment) {
        this.childFragment = childFragment;
        BaseFloatWindowActivity.openChildFragment = childFragment;

        super.onAttachFragment(childFragment);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_customerfragment", "layout", context),
                container, false);
        searchInput = (EditText) view.findViewById(CommonUtil.getResourcesID("customerfragment_searchedit", "id", context));
        searchButton = (Button) view.findViewById(CommonUtil.getResourcesID("customerfragment_search", "id", context));
        topQuestion1Layout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("customerfragment_firstquestion", "id", context));
        topQuestion2Layout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("customerfragment_twoquestion", "id", context));
        topQuestion3Layout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("customerfragment_threequestion", "id", context));
        topQuestion4Layout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("customerfragment_fourquestion", "id", context));
        topQuestion1Text = (TextView) view.findViewById(CommonUtil.getResourcesID("firstquestion_text", "id", context));
        topQuestion2Text = (TextView) view.findViewById(CommonUtil.getResourcesID("twoquestion_text", "id", context));
        topQuestion3Text = (TextView) view.findViewById(CommonUtil.getResourcesID("threequestion_text", "id", context));
        topQuestion4Text = (TextView) view.findViewById(CommonUtil.getResourcesID("fourquestion_text", "id", context));
        searchTips = (TextView) view.findViewById(CommonUtil.getResourcesID("customerfragemnt_search_tips", "id", context));
        questionList = (ListView) view.findViewById(CommonUtil.getResourcesID("customerfragment_list", "id", context));
        defaultLayout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("customerfragemnt_ll", "id", context));
        searchResultLayout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("customerfragemnt_search_ll", "id", context));
        searchResultList = (ListView) view.findViewById(CommonUtil.getResourcesID("customerfragemnt_search_list", "id", context));

        // The input method service is taken from the application context; the focus and cancel
        // handlers null-check it before use.
        inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // An empty search string selects the top-questions branch in loadQuestions.
        loadQuestions("");
        return view;
    }

    @Override public void onHiddenChanged(boolean hidden) { //  UI切换，嵌套fragment转换
        // When this fragment is shown again, its remembered child is published once more, unless
        // onResume has cleared it since.
        if (!hidden) {
            if (this.childFragment != null) {
                BaseFloatWindowActivity.openChildFragment = this.childFragment;
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override public void onResume() {
        // Clearing the child here means onHiddenChanged republishes only a child attached after
        // this resume.
        this.childFragment = null;
        super.onResume();
    }

    @Override public void onStart() {
        super.onStart();
    }

    public CustomerFragment() { }
    public static CustomerFragment newInstance() {
        return new CustomerFragment();
    }

    private void showSearchResults() {
        CustomerListAdapter adapter = new CustomerListAdapter(context, searchResults, false);
        adapter.itemClickListener = new CustomerListAdapter.ItemOnClickListener() {
            @Override public void clickItem(int position, OrderParams item) {
                // The article id sent is the item's getAmount() value converted to a string.
                openArticle(String.valueOf(item.getAmount()));
            }
        };
        searchResultList.setAdapter(adapter);
    }

    /**
     * Package-private so that the nested search task can call it. The empty string loads the top
     * questions, and any other text loads search results.
     */
    final void loadQuestions(String searchString) {
        serviceApi.requestCustomerServiceList(searchString, new HttpCallBack() {
            @Override public void onFail(int errorCode, String errorMsg) {
                ViewImageUtil.showToast(context, errorMsg);
            }

            @Override public void onSuccess(String response) {
                serviceParser.parseCustomerList(response, new DataResultCallback() {
                    @Override public void onFail(String errorMsg) {
                        ViewImageUtil.showToast(context, errorMsg);
                    }

                    @Override public void onSuccess(Bundle bundle) {
                        // Only a code of 200 in the parsed Bundle counts as success; any other
                        // code shows the Bundle's "errorMsg" in a toast.
                        if (bundle.getInt("code") == 200) {
                            ArrayList listOfList = bundle.getIntegerArrayList("customerList");
                            if (searchString.equals("")) {
                                // As in the coupon list, the first element of "customerList" is
                                // the question list itself.
                                topQuestions = (ArrayList) listOfList.get(0);
                                bindQuestions();
                            } else {
                                searchResults = (ArrayList) listOfList.get(0);
                                // An empty result shows the tip and hides the result list;
                                // otherwise the tip is hidden and a new adapter is set on the
                                // list.
                                if (searchResults.size() == 0) {
                                    searchTips.setVisibility(View.VISIBLE);
                                    searchResultList.setVisibility(View.GONE);
                                } else {
                                    searchTips.setVisibility(View.GONE);
                                    searchResultList.setVisibility(View.VISIBLE);
                                    showSearchResults();
                                }
                            }
                        } else {
                            String errorMsg = bundle.getString("errorMsg");
                            ViewImageUtil.showToast(context, errorMsg);
                        }
                    }
                });
            }
        });
    }

    private void bindQuestions() {
        // At least three top questions are needed here, and the first three appGetId values become
        // the labels; the fourth label is a fixed string.
        topQuestion1Text.setText(topQuestions.get(0).getAppId());
        topQuestion2Text.setText(topQuestions.get(1).getAppId());
        topQuestion3Text.setText(topQuestions.get(2).getAppId());
        topQuestion4Text.setText("在线客服");
        // The watcher is attached only after the top questions load, so typing before then starts
        // no search.
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing the box switches the panel into search mode. Returning false lets the
                // EditText still handle the touch for focus and the cursor.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    searchResultLayout.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                    searchButton.setText("取消");
                }
                return false;
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean hasFocus) {
                // The keyboard is hidden when the box loses focus.
                if(!hasFocus && inputMethodManager != null){
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                defaultLayout.setVisibility(View.VISIBLE);
                searchResultLayout.setVisibility(View.GONE);
                searchButton.setText("搜索");
                // Clearing the text fires afterTextChanged, which posts a search for the empty
                // string; the removeCallbacks call below cancels that search together with any
                // pending one.
                searchInput.setText("");
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (pendingSearch != null) { handler.removeCallbacks(pendingSearch); }
            }
        });

        topQuestion1Layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openArticle(String.valueOf(topQuestions.get(0).getAmount()));
            }
        });

        topQuestion2Layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openArticle(String.valueOf(topQuestions.get(1).getAmount()));
            }
        });

        topQuestion3Layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openArticle(String.valueOf(topQuestions.get(2).getAmount()));
            }
        });

        topQuestion4Layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The fourth entry opens the online service site, with the SDK parameters added to
                // it.
                String site = SdkWebManager.addSdkParams(context, ApiUrls.onlineCsSite);
                showWebChat("在线客服", site);
            }
        });


        CustomerListAdapter adapter = new CustomerListAdapter(context, topQuestions, true);
        adapter.itemClickListener = new CustomerListAdapter.ItemOnClickListener() {
            @Override public void clickItem(int position, OrderParams item) {
                // Only the first row opens web chat directly, using appGetId as the title and
                // productName as the content; every other row fetches its article by getAmount.
                if (position == 0) {
                    showWebChat(item.getAppId(), item.getProductName());
                } else {
                    openArticle(String.valueOf(item.getAmount()));
                }

            }
        };
        questionList.setAdapter(adapter);
    }

    private void openArticle(String questionId) {
        // The question id is sent to the server, and the reply is parsed into a title and content
        // that go to showWebChat.
        serviceApi.requestCustomerServiceDetail(questionId, new HttpCallBack() {
            @Override public void onFail(int errorCode, String errorMsg) {
                ViewImageUtil.showToast(context, errorMsg);
            }

            @Override public void onSuccess(String response) {
                serviceParser.parseContentAndTitle(response, new DataResultCallback() {
                    @Override public void onFail(String errorMsg) {
                        ViewImageUtil.showToast(context, errorMsg);
                    }

                    @Override public void onSuccess(Bundle bundle) {
                        if (bundle.getInt("code") == 200) {
                            String title = bundle.getString("title");
                            String content = bundle.getString("content");
                            showWebChat(title, content);
                        } else {
                            String errorMsg = bundle.getString("errorMsg");
                            ViewImageUtil.showToast(context, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * The first call adds a WebFragment under childFragmentTag and puts it on the back stack.
     * Later calls reuse that fragment, replacing its arguments; it is detached (its view goes) and
     * attached again, so its view is made anew over them.
     */
    private void showWebChat(String title, String content) {
        // This transaction is begun before the detach below but committed only at the end, after
        // the attach has been added to it.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment questionChild = getChildFragmentManager().findFragmentByTag(childFragmentTag);
        if (questionChild == null) {
            // The first add is put on the back stack, so a back press can remove the web child.
            transaction.addToBackStack("customerBackStack")
                    .add(CommonUtil.getResourcesID("customerfragemnt_framelayout", "id", context),
                            WebFragment.newInstance(title, content),
                            childFragmentTag);
        } else {
            Bundle data = new Bundle();
            data.putString(WebFragment.KEY_TITLE, title);
            data.putString(WebFragment.KEY_CONTENT, content);
            questionChild.setArguments(data);
            // commitNow finishes the detach at once, so the later commit attaches a detached
            // fragment and its view is built from the new arguments.
            getChildFragmentManager().beginTransaction().detach(questionChild).commitNow();
            transaction.attach(questionChild);
        }

        // commit is asynchronous, so the add or attach takes effect when the fragment manager next
        // runs its pending transactions.
        transaction.commit();
    }
}
