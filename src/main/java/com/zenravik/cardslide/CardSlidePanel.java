/*
 * ViewGroup that keeps a fixed set of CardItemView children as a recycled stack over a growing
 * dataList. viewList index 0 is the top card, and showIndex is the data index it shows, so card i
 * shows dataList[showIndex + i]. onInterceptTouchEvent decides whether a drag starts; onTouchEvent
 * then moves the top card and, on release, calls release. That either animates a spring-back or
 * runs vanish, whose end callback onVanished moves the card to the bottom and rebinds it. The
 * animating flag blocks new drags until either animation ends, and fillData and appendData report
 * each new top through onShow.
 */
package com.zenravik.cardslide;

import java.util.ArrayList;
import java.util.List;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.example.swipeview.StudnetIndex;
import com.altavio.zhiyou.R;

/**
 * 卡片滑动面板：职位卡片叠成一摞，最上面一张可以拖动，向左或向右拖出足够远（或快速甩出）就飞出并移走，
 * 露出下一张；拖得不够远就弹回原处。点最上面的卡片回调 onItemClick。
 * 下面的卡片逐张缩小并下移 yOffsetStep，卡片底部与面板底部之间留出 bottomMarginTop（card 属性）。
 */
public class CardSlidePanel extends ViewGroup {

	/** 同时摆着的卡片数，滑走的一张换到最底下装下一条数据 */
	private static final int VIEW_COUNT = 4;
	/**
	 * Direction codes handed to onCardVanish, chosen in release from the sign of dx.
	 */
	private static final int VANISH_TYPE_LEFT = 0;
	private static final int VANISH_TYPE_RIGHT = 1;
	/** 每往下一层缩小的比例 */
	private static final float SCALE_STEP = 0.08f;
	/** 拖到面板边缘时卡片倾斜的角度 */
	private static final float MAX_ROTATION = 10f;
	/**
	 * Milliseconds for both the spring-back and the fly-out animation.
	 */
	private static final int ANIM_DURATION = 250;

	/** 第 0 张在最上面 */
	private List<CardItemView> viewList = new ArrayList<CardItemView>();
	/**
	 * Owned list: fillData and appendData copy entries in, so later changes to a caller's list do
	 * not reach it.
	 */
	private List<StudnetIndex> dataList = new ArrayList<StudnetIndex>();
	/** 最上面一张卡片显示的数据序号 */
	private int showIndex;
	private CardSwitchListener cardSwitchListener;
	/**
	 * Vertical shift in pixels per stack level; onMeasure reserves it VIEW_COUNT - 2 times so the
	 * deepest shift stays inside the panel.
	 */
	private int yOffsetStep;
	/**
	 * Extra bottom space in pixels, added to the height onMeasure reserves.
	 */
	private int bottomMarginTop;
	/**
	 * Pixels a finger must move before a press becomes a drag; also the minimum dx for a fling to
	 * count.
	 */
	private int touchSlop;
	/**
	 * Pixels per second a release must exceed to count as a fling.
	 */
	private int minFlingVelocity;
	/**
	 * Obtained lazily on the first tracked event and recycled on UP or CANCEL; null between
	 * gestures.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Touch-down point; onTouchEvent measures the card's offset from it.
	 */
	private float downX;
	private float downY;
	/**
	 * Whether the gesture began inside the visible top card; set only on DOWN.
	 */
	private boolean downOnTop;
	/**
	 * True from the move that passes touchSlop until UP or CANCEL; while true, the panel
	 * intercepts events and handles them itself.
	 */
	private boolean dragging;
	/**
	 * True while a fly-out or spring-back runs; canDrag refuses new drags during that time.
	 */
	private boolean animating;

	/**
	 * 卡片显示、滑走、点击的回调，index 是数据在列表中的序号
	 */
	public interface CardSwitchListener {
		/** 这张卡片到了最上面 */
		public void onShow(int index);

		/** 这张卡片被滑走，type 为 0 向左、1 向右 */
		public void onCardVanish(int index, int type);

		/** 点击了最上面的卡片 */
		public void onItemClick(View cardView, int index);
	}

	/**
	 * Reads the card styleable, falling back to 10 dp for both dimensions, then builds VIEW_COUNT
	 * hidden cards and stacks them.
	 */
	public CardSlidePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.card);
		bottomMarginTop = a.getDimensionPixelSize(R.styleable.card_bottomMarginTop,
				(int) (10 * density));
		yOffsetStep = a.getDimensionPixelSize(R.styleable.card_yOffsetStep, (int) (10 * density));
		// The TypedArray goes back to the framework here, so it must not be read after this.
		a.recycle();
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// The factor 8 sets the fling bar well above the system minimum.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;

		for (int i = 0; i < VIEW_COUNT; i++) {
			CardItemView card = new CardItemView(context);
			// Hidden until bindCard gives it data, so an empty panel shows nothing.
			card.setVisibility(View.INVISIBLE);
			card.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the current top card responds, and only while showIndex still points at
					// data; clicks after the last card has gone do nothing.
					if (v == viewList.get(0) && cardSwitchListener != null
							&& showIndex < dataList.size()) {
						cardSwitchListener.onItemClick(v, showIndex);
					}
				}
			});
			viewList.add(card);
		}
		// 最下面的先加，最上面的最后加，后加的画在上层
		for (int i = VIEW_COUNT - 1; i >= 0; i--) {
			addView(viewList.get(i));
		}
		// Applies each level's scale and offset before any data arrives.
		updateStack();
	}

	public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
		this.cardSwitchListener = cardSwitchListener;
	}

	/**
	 * 用这组数据重新开始，从第一条显示
	 */
	public void fillData(List<StudnetIndex> list) {
		dataList.clear();
		dataList.addAll(list);
		showIndex = 0;
		// Card i gets data index i; with 2 items, cards 2 and 3 turn INVISIBLE.
		for (int i = 0; i < viewList.size(); i++) {
			bindCard(viewList.get(i), i);
		}
		// Puts every card back to its resting scale, offset and rotation.
		updateStack();
		// onShow fires only when there is data; an empty list leaves every card hidden and makes
		// no callback.
		if (!dataList.isEmpty() && cardSwitchListener != null) {
			cardSwitchListener.onShow(showIndex);
		}
	}

	/**
	 * 接在已有数据后面加入一页。第 1 页是重新查询的结果，直接从这页的第一条开始显示；
	 * 其他页接着当前卡片往后排。序号一直按加入的先后累计。
	 */
	public void appendData(List<StudnetIndex> list, int pageNum) {
		// The old size decides which cards were empty before and get bound now.
		int oldSize = dataList.size();
		dataList.addAll(list);
		if (pageNum == 1) {
			// With 6 old items and page 1, showIndex jumps to 6, so the new page starts on top and
			// any unseen old items are skipped.
			showIndex = oldSize;
		}
		// 原来没有数据可显示的卡片装上新数据
		for (int i = 0; i < viewList.size(); i++) {
			// Example: showIndex 5 and oldSize 7 mean cards 0 and 1 already show items 5 and 6;
			// cards 2 and 3 get 7 and 8, or stay hidden if those do not exist.
			if (showIndex + i >= oldSize) {
				bindCard(viewList.get(i), showIndex + i);
			}
		}
		// Fires only if the top card had nothing before and now has data; a top card that already
		// showed an item was reported earlier.
		if (showIndex >= oldSize && showIndex < dataList.size() && cardSwitchListener != null) {
			cardSwitchListener.onShow(showIndex);
		}
	}

	/**
	 * Shows the card with dataList[dataIndex], or hides it when the index is past the end;
	 * visibility alone marks an empty slot.
	 */
	private void bindCard(CardItemView card, int dataIndex) {
		if (dataIndex < dataList.size()) {
			card.fillData(dataList.get(dataIndex));
			card.setVisibility(View.VISIBLE);
		} else {
			card.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 按层次摆好每张卡片：最上面一张原样，下面的缩小并下移；最底下一张与倒数第二张重合，
	 * 上面一张滑走时它才露出来
	 */
	private void updateStack() {
		for (int i = 0; i < viewList.size(); i++) {
			CardItemView card = viewList.get(i);
			// Clamped so the last card sits at the same level as the one above it: with VIEW_COUNT
			// 4 the levels are 0, 1, 2, 2.
			int level = Math.min(i, VIEW_COUNT - 2);
			// Levels 0, 1 and 2 scale to 1.0, 0.92 and 0.84.
			float scale = 1 - SCALE_STEP * level;
			// Resetting translation and rotation also clears any drag left on a card that has
			// moved to a lower slot.
			card.setTranslationX(0);
			card.setTranslationY(yOffsetStep * level);
			card.setRotation(0);
			card.setScaleX(scale);
			card.setScaleY(scale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Cards fill the width inside the padding, clamped at 0.
		int cardWidth = Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
		// Vertical space not given to cards: with no padding and both dimensions at 10 px, this is
		// 0 + 10 + 10 * 2 = 30.
		int extra = getPaddingTop() + getPaddingBottom() + bottomMarginTop
				+ yOffsetStep * (VIEW_COUNT - 2);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// 高度不限时按卡片自身的高度
			int cardHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Each card is measured with unbounded height to learn its natural size.
				child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				cardHeight = Math.max(cardHeight, child.getMeasuredHeight());
			}
			height = cardHeight + extra;
		} else {
			// Under EXACTLY or AT_MOST the panel takes the full offered height, and cards get the
			// rest: 500 with extra 30 gives cards 470.
			height = MeasureSpec.getSize(heightMeasureSpec);
			int cardHeight = Math.max(height - extra, 0);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(childWidthSpec,
						MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every card is laid out at the same spot inside the top-left padding; the stacked
			// look comes only from the transforms set in updateStack.
			child.layout(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			// 以底边中点缩放，下层卡片的底边露在上层下面
			child.setPivotX(child.getMeasuredWidth() / 2f);
			child.setPivotY(child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event, DOWN included, feeds the tracker so the fling speed covers the whole
		// gesture.
		trackMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The hit test uses the top card's layout bounds, not its transformed position.
			downOnTop = isOnTopCard(ev.getX(), ev.getY());
			// Clears any drag state left from an earlier gesture.
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (canDrag() && (Math.abs(ev.getX() - downX) > touchSlop
					|| Math.abs(ev.getY() - downY) > touchSlop)) {
				// 开始拖动：卡片收到 CANCEL 不再算点击，之后的事件交给 onTouchEvent
				dragging = true;
				// Stops ancestors, such as a scrolling parent, from taking over the rest of this
				// gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The gesture ended without a drag, so the tracker is released and the next DOWN
			// starts a fresh one.
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		// Returning true once dragging starts makes the framework send CANCEL to the card and
		// route later events to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			// Touches that never became a drag are not consumed here.
			return false;
		}
		trackMovement(event);
		CardItemView top = viewList.get(0);
		// Offsets are measured from the DOWN point, not from where the slop was passed.
		float dx = event.getX() - downX;
		float dy = event.getY() - downY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			top.setTranslationX(dx);
			top.setTranslationY(dy);
			// Tilt grows with horizontal offset, so dragging half the width gives 5 degrees;
			// max(…, 1) avoids dividing by zero before layout.
			top.setRotation(MAX_ROTATION * dx / Math.max(getWidth(), 1));
			break;
		case MotionEvent.ACTION_UP:
			// 1000 gives pixels per second, the same unit as minFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000);
			release(dx, velocityTracker.getXVelocity());
			dragging = false;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag always springs back, since zero offset and zero speed pass neither
			// test in release.
			release(0, 0);
			dragging = false;
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		// Consumes every event while dragging.
		return true;
	}

	private boolean canDrag() {
		// Needs a DOWN on the top card, no running animation, and data behind the top card.
		return downOnTop && !animating && showIndex < dataList.size();
	}

	private boolean isOnTopCard(float x, float y) {
		CardItemView top = viewList.get(0);
		return top.getVisibility() == View.VISIBLE && x >= top.getLeft() && x < top.getRight()
				&& y >= top.getTop() && y < top.getBottom();
	}

	private void trackMovement(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 松手：横向拖过面板宽度的四分之一，或朝拖动方向快速甩出，就飞出；否则弹回
	 */
	private void release(float dx, float xVelocity) {
		// Example: a panel 1080 wide gives a 270 px threshold.
		boolean farEnough = Math.abs(dx) > getWidth() / 4f;
		// A fling counts only if it is fast, beyond touchSlop, and in the same direction as the
		// drag; flicking back toward the centre springs back.
		boolean flung = Math.abs(xVelocity) > minFlingVelocity && Math.abs(dx) > touchSlop
				&& (xVelocity > 0) == (dx > 0);
		if (farEnough || flung) {
			vanish(dx > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT);
		} else {
			// Set before animating so canDrag rejects a new drag until the card is back in place.
			animating = true;
			// Only translation and rotation go back, because a drag never changes the top card's
			// scale.
			viewList.get(0).animate().translationX(0).translationY(0).rotation(0)
					.setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							animating = false;
						}
					});
		}
	}

	private void vanish(final int type) {
		animating = true;
		CardItemView top = viewList.get(0);
		// An absolute target, so the card ends at the same spot however far the drag got; a panel
		// 1080 wide gives ±1620 px.
		float endX = (type == VANISH_TYPE_RIGHT ? 1.5f : -1.5f) * getWidth();
		// translationY stays where the finger left it, so the card flies out at that height.
		top.animate().translationX(endX).rotation(type == VANISH_TYPE_RIGHT ? MAX_ROTATION : -MAX_ROTATION)
				.setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						onVanished(type);
					}
				});
	}

	/**
	 * 飞出的卡片换到最底层，装上排在最后的数据；下一张成为最上面一张
	 */
	private void onVanished(int type) {
		// The vanished card moves to the end of viewList and becomes the bottom card.
		CardItemView card = viewList.remove(0);
		viewList.add(card);
		// Re-adding it at child index 0 draws it first, behind the others, matching its new place
		// in viewList.
		removeView(card);
		addView(card, 0);
		// Saved before the increment so onCardVanish gets the index of the card just removed.
		int vanishIndex = showIndex;
		showIndex++;
		// The new bottom card shows the item VIEW_COUNT - 1 past the new top: with showIndex now 5
		// it gets item 8, or hides if that item does not exist.
		bindCard(card, showIndex + VIEW_COUNT - 1);
		// Clears the flown card's translation and rotation and moves every card up one level.
		updateStack();
		// Cleared before the callbacks, so a drag can start again as soon as the listener returns.
		animating = false;
		if (cardSwitchListener != null) {
			cardSwitchListener.onCardVanish(vanishIndex, type);
			// Skipped after the last item leaves, when no card holds data any more.
			if (showIndex < dataList.size()) {
				cardSwitchListener.onShow(showIndex);
			}
		}
	}
}
