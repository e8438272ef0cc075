/*
 * Hosts a child "state" fragment (loading, ready, fail or network) while an app token and
 * downloaded packs are set up through view models shared with the host activity. onCreateView
 * starts billing and the sync scheduler, picks the first state fragment from connectivity and
 * inflates the layout. onViewCreated then sizes the view from the height argument and observes
 * billing events, app-token state, pack sync, pack readiness and connectivity; each observer may
 * swap the state fragment or change the view. If there is no connection at onViewCreated, nothing
 * is observed, and onRetryConnection is the way back. onDestroyView undoes what onCreateView
 * started.
 */
package com.zenrovio.mojitokuikit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.internal.MJTEventLogger
import com.zenrovio.mojitokcore.internal.c.AppTokenState
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.ui.setting.MJTSettingsBottomSheetFragment
import com.zenrovio.mojitokuikit.ui.state.FailStateFragment
import com.zenrovio.mojitokuikit.ui.state.LoadingStateFragment
import com.zenrovio.mojitokuikit.ui.state.NetworkStateFragment
import com.zenrovio.mojitokuikit.ui.state.ReadyStateFragment
import com.zenrovio.mojitokuikit.ui.state.StateListener
import com.zenrovio.mojitokuikit.ui.store.MJTStoreWebViewBottomSheetFragment
import com.zenrovio.mojitokuikit.ui.tab.MJTBaseFragmentPagerAdapter
import com.zenrovio.mojitokuikit.util.MJTConnectionUtil
import com.zenrovio.mojitokuikit.util.MJTResourceCleaner
import com.zenrovio.mojitokuikit.util.MJTSyncScheduler
import com.zenrovio.mojitokuikit.viewmodel.MJTBaseViewModel
import com.zenrovio.mojitokuikit.viewmodel.internal.MJTBillingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MJTBaseFragment : Fragment(), StateListener {

    /**
     * Read once from the arguments set by newInstance; 0 when absent, in which case onViewCreated
     * skips setHeight.
     */
    private val height: Int by lazy {
        arguments?.getInt(ARG_HEIGHT, 0) ?: 0
    }
    /**
     * Scoped to the host activity through activityViewModels, so its LiveData outlives this
     * fragment's view and is shared with other fragments of the same activity.
     */
    internal val mjtBaseViewModel: MJTBaseViewModel by activityViewModels()
    private val mjtBillingViewModel: MJTBillingViewModel by activityViewModels()
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var baseFragmentPagerAdapter: MJTBaseFragmentPagerAdapter

    /**
     * Removal uses commitNowAllowingStateLoss, so it runs synchronously and still works after
     * state has been saved, leaving the container empty before the next replace.
     */
    internal fun clearStateFragment() {
        @Suppress("LocalVariableName")
        val STATE_FRAGMENT = childFragmentManager.findFragmentByTag("STATE_FRAGMENT")
        if (STATE_FRAGMENT != null) {
            DLog.d( "MJTBaseFragment: clear STATE_FRAGMENT")
            childFragmentManager.beginTransaction().remove(STATE_FRAGMENT).commitNowAllowingStateLoss()
        }
    }

    /**
     * Clears any existing state fragment first, so only one fragment with this tag stays in the
     * child manager; the replace itself is committed asynchronously.
     */
    private fun setStateFragment(fragment: Fragment) {
        clearStateFragment()
        @Suppress("LocalVariableName")
        val STATE_FRAGMENT = "STATE_FRAGMENT"
        childFragmentManager.beginTransaction().replace(
            R.id.mjt_state_fragment_container, fragment, STATE_FRAGMENT
        ).commit()
    }

    /**
     * Shown on the activity's fragment manager, so the sheet is not nested in this fragment's
     * child manager.
     */
    internal fun onSettingsView() {
        val fragment = MJTSettingsBottomSheetFragment()
        DLog.d( "MJTBaseFragment: show settings")
        fragment.show(requireActivity().supportFragmentManager, "MJTSettingsBottomSheetFragment")
    }

    // 스토어 버튼 클릭
    private fun onStoreWebView() {
        val fragment = MJTStoreWebViewBottomSheetFragment()
        DLog.d( "MJTBaseFragment: show store web view")
        fragment.show(requireActivity().supportFragmentManager, "MJTStoreWebViewBottomSheetFragment")
    }

    /**
     * The root view gets the full requested height. The tab container's height is set inside post,
     * after the bottom tab bar has been laid out and has a real height. For example, height 1000
     * and a tab bar of 150 give the container 850.
     */
    private fun setHeight(view: View) {
        view.layoutParams.height = height

        view.post {
            val paramsChange = view.findViewById<FrameLayout>(R.id.mjt_tab_fragment_container).layoutParams
            paramsChange.height = view.layoutParams.height - view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).height
            view.findViewById<FrameLayout>(R.id.mjt_tab_fragment_container).requestLayout()
            view.findViewById<FrameLayout>(R.id.mjt_tab_fragment_container).invalidate()
            DLog.d( "MJTBaseFragment: view height=[$height]")
        }
    }

    /**
     * fragment callback method
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DLog.v("MJTBaseFragment: c")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DLog.v("MJTBaseFragment: cv")

        // Paired with release in onDestroyView, so each new view lifecycle initializes billing
        // again.
        mjtBillingViewModel.initialize()

        // Paired with MJTSyncScheduler.stop in onDestroyView.
        MJTSyncScheduler.start(22)

        baseFragmentPagerAdapter = MJTBaseFragmentPagerAdapter(this)
        val view = inflater.inflate(R.layout.fragment_m_j_t_base, container, false)

        // When online, loading is shown until app-token states arrive. When offline, the ready
        // fragment is shown, and onViewCreated returns before registering any observer.
        if (MJTConnectionUtil.isConnected()) {
            setStateFragment(LoadingStateFragment()) // 로딩 표시
        } else {
            setStateFragment(ReadyStateFragment())
        }
        // 탭을 눌러도 이벤트가 전달되지 않도록 처리
        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout_overlay).visibility = View.VISIBLE
        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout_overlay).setOnTouchListener(OnTouchBlocker)
        return view
    }

    override fun onDestroyView() {
        // Cleanup is tied to the view, not to the fragment, matching the start-up work in
        // onCreateView.
        super.onDestroyView()
        DLog.v("MJTBaseFragment: dv")
        // 리소스 제거
        mjtBillingViewModel.release()
        MJTSyncScheduler.stop()
        MJTResourceCleaner.release()
    }

    override fun onPause() {
        super.onPause()
        DLog.v("MJTBaseFragment: p")
    }

    override fun onResume() {
        super.onResume()
        DLog.v("MJTBaseFragment: r")
    }

    /**
     * Only the command string passed to NetworkStateFragment.create in the FAIL_NETWORK branch is
     * handled; any other string is only logged. The coroutine runs on a new Main scope that is not
     * tied to this fragment's lifecycle.
     */
    override fun onRetryConnection(cmd: String) {
        DLog.v("MJTBaseFragment: onRetryConnection $cmd")
        when (cmd) {
            "BASE_FRAGMENT_AUTH_NETWORK_FAIL" ->
                CoroutineScope(Dispatchers.Main).launch {
                    RetryConnection()
                }
        }
    }

    override fun onStart() {
        super.onStart()
        DLog.v("MJTBaseFragment: start")
    }

    override fun onStop() {
        super.onStop()
        DLog.v("MJTBaseFragment: stop")
        // Flushes pending events each time the fragment stops.
        MJTEventLogger.flush()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DLog.v("MJTBaseFragment: vc")
        if (height > 0) setHeight(view)

        if (view.height == 0) {
            DLog.e( "MJTBaseFragment: BaseFragmnet height is 0")
        }

        // Offline: the store button gets no click listener, and billing, token, pack and
        // connectivity changes are not observed for this view.
        if (!MJTConnectionUtil.isConnected()) {
            return
        }

        // ready when network connection
        // zenrovio store
        view.findViewById<MaterialButton>(R.id.mjt_store_button).setOnClickListener {
            DLog.v("MJTBaseFragment: store click")
            onStoreWebView()
        }

        // 인앱 결제 이벤트를 감지한다
        mjtBillingViewModel.billingEvent().observe(viewLifecycleOwner) { code ->
            DLog.v("MJTBaseFragment: billingEvent changed [$code]")

            // 결제 성공일 때만
            if (code.code == "0000") {
                DLog.v("MJTBaseFragment: 0000 received")
                // Only code "0000" triggers a pack sync; every other billing code is only logged.
                mjtBaseViewModel.syncDownloadedPacks()
            }
        }
        //apptoken 발급
        mjtBaseViewModel.appTokenLiveData.observe(viewLifecycleOwner) { state ->
            DLog.d( "MJTBaseFragment: appTokenState [$state]")
            // Compares the value fields rather than the enum constants. Any state not listed only
            // logs and leaves the current state fragment as it is.
            when (state.value) {
                AppTokenState.FAIL.value -> {
                    DLog.e( "MJTBaseFragment:  MJTAuth.MJTAppTokenState.FAIL !!!")
                    setStateFragment(FailStateFragment())
                }
                AppTokenState.FAIL_NETWORK.value -> {
                    DLog.e( "MJTBaseFragment: MJTAuth.MJTAppTokenState.FAIL_NETWORK !!!")
                    // 네트워크에 문제가 있는 상태. 사용자한테 문제가 있음을 전달
                    setStateFragment(NetworkStateFragment.create(
                        "BASE_FRAGMENT_AUTH_NETWORK_FAIL")
                    )
                }
                AppTokenState.LOADING.value -> {
                    DLog.d( "MJTBaseFragment: MJTAuth.MJTAppTokenState.LOADING !!!")
                    // 로딩 중
                    setStateFragment(LoadingStateFragment())
                    // INVISIBLE keeps the tab bar's space, so the tab container height computed in
                    // setHeight stays correct.
                    view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).visibility = View.INVISIBLE
                }
                AppTokenState.SUCCESS.value -> {
                    // initDownloadedPacks is started here; its result arrives through
                    // isDownloadedPacksReady, observed below.
                    DLog.d( "MJTBaseFragment: MJTAuth.MJTAppTokenState.SUCCESS !!!")
                    // 성공
                    // 다운로드된 팩 처리
                    mjtBaseViewModel.initDownloadedPacks()
                }
                else -> {
                    DLog.d( "MJTBaseFragment: waiting for Auth success")
                }
            }
        }

        // These observers receive the root view and are registered with viewLifecycleOwner, so
        // they are removed when the view is destroyed.
        mjtBaseViewModel.syncDownloadedPacksLiveData.observe(viewLifecycleOwner,
            SyncDownloadedPacksObserver(view))

        // 앱 다운로드된 팩 준비 완료
        mjtBaseViewModel.isDownloadedPacksReady.observe(viewLifecycleOwner,
            DownloadedPacksObserver(this, view))

        // 인터넷 연결 상태를 체크하여 UI로 삽입한다
        mjtBaseViewModel.connectivityStatus.observe(viewLifecycleOwner,
            ConnectivityStatusObserver(view))
    }

    companion object {
        // 실제 높이를 전달받는 키
        const val ARG_HEIGHT = "com.zenrovio.mojitokuikit.mjtbasefragment.height"
        /**
         * Can be used as the transaction tag when adding this fragment.
         */
        const val TAG = "MJTBaseFragment"

        /**
         * Keeping the height in the arguments lets it survive fragment recreation; a value of 0 or
         * less leaves the layout's own height in place.
         */
        fun newInstance(height: Int) =
            MJTBaseFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_HEIGHT, height)
                }
            }
    }
}
