/*
 * Shows the premium-bundle shop popup with a localized title, description and buy label, plus the
 * price of one product whose id joins all level names with pipes. The buy view's OnAnimalClick
 * does nothing for fully premium users. Otherwise, if that bundle level is already enabled it pops
 * the back stack and opens the bundle as a menu item. If not, it opens an adult gate carrying the
 * bundle id, or, when SECURE_MODE is set, reports the purchase straight to MainActivity.
 * AnimalItemList and AnimalItemViewHolder render shop rows that switch between a play-now button
 * and purchase buttons with an optional discount badge.
 */
package net.bravara.android.ralneria.words.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.bravara.android.ralneria.words.RalneriaFirstWordsApp;
import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.fragment.mainmenu.MenuListFragment;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.PurchasesManager;
import net.bravara.android.ralneria.words.view.BorderedTextView;
import net.bravara.android.ralneria.words.view.CloudyTextView;

public class BuyAnimalShopPopupFragment extends PremiumPackageFragment {
	/**
	 * Argument key read with a default of false, so an absent key means the adult gate is used.
	 */
	public static final String SECURE_MODE = "secure_mode";

	@Override
	protected void setView(LayoutInflater inflater, FrameLayout container) {
		View view = inflater.inflate(R.layout.buy_animal_shop_fragment, container, false);
		CloudyTextView buyAllView = ((CloudyTextView) view.findViewById(R.id.buy_all));
		// The listener captures the host, cast to MainActivity, and the secure flag once, when the
		// view is built.
		buyAllView.setOnClickListener(
				new OnAnimalClick((MainActivity) getActivity(),
						getArguments().getBoolean(SECURE_MODE, false)));
		container.addView(view);

		LanguageManager manager = LanguageManager.getInstance(getActivity());
		((CloudyTextView) view.findViewById(R.id.title))
				.setText(manager.getLocalizedResource(R.string.premium_package));
		((CloudyTextView) view.findViewById(R.id.description))
				.setText(manager.getLocalizedResource(
						R.string.download_premium_package));

		buyAllView.setText(manager.getLocalizedResource(R.string.buy_popup_text));
		if (PurchasesManager.getInstance(getActivity()).userIsFullPremium()) {
			// A full premium user sees the buy text in the locked colour, and OnAnimalClick
			// ignores the tap.
			buyAllView.setTextColor(getResources().getColor(R.color.locked_buy));
		}
		// This pipe-joined id must match the string OnAnimalClick uses for the enabled check, the
		// menu item, the gate argument and the direct purchase.
		String price = PurchasesManager.getInstance(getActivity()).getPriceForItem("level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers");
		((CloudyTextView) view.findViewById(R.id.price)).setText(price);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends a screen view on every start.
		Tracker tracker = ((RalneriaFirstWordsApp)getActivity().getApplication()).getTracker();
		tracker.setScreenName("Tienda");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Adapter for shop rows; the 0 resource is never used because getView inflates buy_shop_item
	 * itself.
	 */
	private static class AnimalItemList extends ArrayAdapter<PurchasesManager.AnimalItem> {

		private LayoutInflater inflater;
		private LanguageManager manager;

		public AnimalItemList(Context context) {
			super(context, 0);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			manager = LanguageManager.getInstance(getContext());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AnimalItemViewHolder holder;
			// A view is reused only when its tag holds this holder; a new row gets its fixed
			// button labels set once, here.
			if (convertView == null || !(convertView.getTag() instanceof AnimalItemViewHolder)) {
				convertView = inflater.inflate(R.layout.buy_shop_item, parent, false);
				holder = new AnimalItemViewHolder(convertView);
				convertView.setTag(holder);
				((TextView) convertView.findViewById(R.id.play_now)).setText(manager
						.getLocalizedResource(R.string.shop_play_now));
				((TextView) convertView.findViewById(R.id.buy)).setText(manager
						.getLocalizedResource(R.string.buy_popup_text));
			} else {
				holder = (AnimalItemViewHolder) convertView.getTag();
				holder.secondaryDescription.setVisibility(View.VISIBLE);
			}

			PurchasesManager.AnimalItem animal = getItem(position);
			// An enabled level shows play now and any other shows the purchase buttons. Both hide
			// the discount badge, so a recycled row never keeps one.
			boolean levelHabilited = PurchasesManager.getInstance(getContext()).isLevelHabilited(animal.levelName);
			if (levelHabilited) {
				holder.showPlayNow();
			} else {
				holder.showPurchaseButton();
			}
			// Only the row whose small image is the all-levels pack shows the discount badge.
			if(R.drawable.buy_pack_all_small == animal.animalImageSmall) {
				holder.showDiscount();
			}

			holder.image.setImageResource(animal.animalImageSmall);
			holder.primaryDescription.setText(manager
					.getLocalizedResource(animal.description));
			// The secondary description ends hidden on every row, new or recycled.
			holder.secondaryDescription.setVisibility(View.GONE);
			holder.price.setText(animal.getPrice(getContext()));

			// Make sure that resizes the description text depending on the full width of the item
			// list
			RelativeLayout.LayoutParams layoutParams =
					(RelativeLayout.LayoutParams) holder.descriptionContainer.getLayoutParams();
			// addRule replaces the row's earlier LEFT_OF anchor, so this final choice wins over
			// the ones set in showPurchaseButton and showDiscount. The text is sized against play
			// now or the discount badge.
			if (levelHabilited) {
				layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.play_now);
			} else {
				layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.group_discount);
			}
			holder.descriptionContainer.setLayoutParams(layoutParams);

			return convertView;
		}
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById; descriptionContainer is the view
	 * whose LEFT_OF anchor is moved.
	 */
	private static class AnimalItemViewHolder {
		private BorderedTextView primaryDescription;
		private TextView secondaryDescription;
		private TextView price;
		private ImageView image;
		private View playNow;
		private View discount;
		private View buttonsDecoration;
		private View buttonsContainer;
		private View descriptionContainer;

		private AnimalItemViewHolder(View item) {
			descriptionContainer = item.findViewById(R.id.description);
			primaryDescription = (BorderedTextView) item.findViewById(R.id.description_primary);
			secondaryDescription = (TextView) item.findViewById(R.id.description_secondary);
			price = (TextView) item.findViewById(R.id.price);
			image = (ImageView) item.findViewById(R.id.item_icon);
			playNow = item.findViewById(R.id.play_now);
			buttonsDecoration = item.findViewById(R.id.buttons_decoration);
			buttonsContainer = item.findViewById(R.id.buttons_container);
			discount = item.findViewById(R.id.group_discount);
		}

		public void showPlayNow() {
			playNow.setVisibility(View.VISIBLE);
			buttonsDecoration.setVisibility(View.GONE);
			buttonsContainer.setVisibility(View.GONE);
			discount.setVisibility(View.GONE);
		}

		/**
		 * Purchase state: buttons and their decoration visible, play now and discount hidden, text
		 * anchored left of the buttons.
		 */
		public void showPurchaseButton() {
			playNow.setVisibility(View.GONE);
			buttonsDecoration.setVisibility(View.VISIBLE);
			buttonsContainer.setVisibility(View.VISIBLE);
			discount.setVisibility(View.GONE);

			RelativeLayout.LayoutParams layoutParams =
					(RelativeLayout.LayoutParams) descriptionContainer.getLayoutParams();
			layoutParams.addRule(RelativeLayout.LEFT_OF, buttonsContainer.getId());
			descriptionContainer.setLayoutParams(layoutParams);
		}

		/**
		 * Adds the badge on top of whatever state was set before and re-anchors the text to its
		 * left. Call it after showPlayNow or showPurchaseButton, since those hide the badge.
		 */
		public void showDiscount() {
			discount.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams layoutParams =
					(RelativeLayout.LayoutParams) descriptionContainer.getLayoutParams();
			layoutParams.addRule(RelativeLayout.LEFT_OF, discount.getId());
			descriptionContainer.setLayoutParams(layoutParams);
		}
	}

	private static class OnAnimalClick implements View.OnClickListener {

		private MainActivity activity;
		private boolean secureMode;

		public OnAnimalClick(MainActivity activity, boolean secureMode) {
			this.activity = activity;
			this.secureMode = secureMode;
		}

		@Override
		public void onClick(View v) {
			// Fully premium users get no action.
			if(!PurchasesManager.getInstance(activity).userIsFullPremium()) {
				if (PurchasesManager.getInstance(activity).isLevelHabilited("level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers")) {
					// The bundle is handed to onMuseumItemSelected as a MenuItem with level -1 and
					// the joined name; popBackStack first removes the top back-stack entry.
					MenuListFragment.MenuItem menuItem = new MenuListFragment.MenuItem();
					menuItem.level = -1;
					menuItem.levelName = "level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers";
					activity.getSupportFragmentManager().popBackStack();
					activity.onMuseumItemSelected(menuItem);

					Tracker tracker = ((RalneriaFirstWordsApp)activity.getApplication()).getTracker();
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Tienda")
							.setAction("Jugar")
							.setValue(0)
							.build());
				} else if (!secureMode) {
					// Only SELECTED_LEVEL is put in the arguments, under AdultGatePopupFragment's
					// key, so the gate carries the bundle id. The top back-stack entry is popped
					// before the gate is added over layout_main_menu_base.
					NewAdultGatePopupFragment popup = new NewAdultGatePopupFragment();
					Bundle args = new Bundle();
					args.putString(AdultGatePopupFragment.SELECTED_LEVEL, "level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers");
					popup.setArguments(args);
					activity.getSupportFragmentManager().popBackStack();
					activity.getSupportFragmentManager().beginTransaction()
							.add(R.id.layout_main_menu_base, popup)
							.show(popup)
							.addToBackStack(null)
							.commitAllowingStateLoss();
					Tracker tracker = ((RalneriaFirstWordsApp)activity.getApplication()).getTracker();
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Tienda")
							.setAction("Comprar-" + "Todos")
							.setValue(0)
							.build());
				} else {
					// Secure mode: unlock the purchase directly without the adult gate
					if (activity != null) {
						activity.onNewPuchase("level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers");
					}
				}
			}
		}
	}

}
