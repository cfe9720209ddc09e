package comm.cchong.Common.BaseFragment;

/**
 * Display states of a refreshable list, set by the list fragments.
 */
public enum ListStatus {
	STATE_IDLE, // 空闲状态
	STATE_LOADING, // 列表内容加载状态
	STATE_LOADINGMORE, // 加载更多，严格说，它也是正文内容加载状态
	STATE_ERROR, // 报错状态，一般是加载失败
	STATE_EMPTY, // 当前为空
	STATE_REFRESH, // 刷新状态
}
