/*
 * Guards adult-only actions behind a random arithmetic question with four answer buttons. onAttach
 * requires the host to be a PurchasesListener, and setView builds the ViewHolder and then the
 * first question. generateQuestion stores the position of the right answer in correctOption, which
 * onClick compares with the position of the pressed button. A right answer opens the more-games
 * page, opens the for-parents slider or reports SELECTED_LEVEL to the listener, depending on the
 * fragment arguments; a wrong answer is counted in failCounter against FAIL_THRESHOLD. Outcomes
 * also send analytics events through the application's tracker.
 */
package net.bravara.android.ralneria.words.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.bravara.android.ralneria.words.RalneriaFirstWordsApp;
import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.fragment.forparent.ForParentSliderFragment;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.view.BorderedTextView;

/**
 * Popup to ask the user for a game to prevent underage purchases.
 *
 */
public class AdultGatePopupFragment extends PopupFragment implements View.OnClickListener {
    /**
     * Argument keys read from getArguments() in onClick; OPEN_MORE_GAMES is checked before
     * FOR_PARENTS, and with neither set the SELECTED_LEVEL string goes to the listener.
     */
    public static final String SELECTED_LEVEL = "levelToShow";
    public static final String OPEN_MORE_GAMES = "moreGames";
    public static final String FOR_PARENTS = "forParents";
    public static final String BUY_ANIMAL_WORLD = "buyAnimalWorld";

    private PurchasesListener listener;

    /**
     * Position 0 to 3 of the right answer after shuffling; rewritten by every generateQuestion
     * call.
     */
    private int correctOption;
    private ViewHolder views;

    /**
     * Wrong answers since attach; a retry does not reset it.
     */
    private int failCounter;
    /**
     * Order must match the positions used in generateQuestion and QuestionViews, so indexOf on a
     * clicked id gives the shown option's position.
     */
    private static final List<Integer> OPTION_IDS = Arrays.asList(R.id.option_0, R.id.option_1,
            R.id.option_2, R.id.option_3);
    /**
     * With 1, the first wrong answer makes failCounter 1, and 1 < 1 is false, so it goes straight
     * to the first slide instead of the fail screen.
     */
    private static int FAIL_THRESHOLD = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        failCounter = 0;
        try {
            // The cast fails here, at attach, if the host does not implement the interface, rather
            // than later at onNewPuchase; the rethrow names the activity.
            listener = (PurchasesListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PurchasesListener");
        }
    }

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        View content = inflater.inflate(R.layout.adult_gate_fragment, container, false);
        // The ViewHolder must exist before generateQuestion, which ends by calling
        // views.showQuestion.
        views = new ViewHolder(content, this);
        generateQuestion();
        container.addView(content);

        LanguageManager manager = LanguageManager.getInstance(getActivity());
        ((BorderedTextView) content.findViewById(R.id.title))
                .setText(manager.getLocalizedResource(R.string.adult_gate_title));
        ((BorderedTextView) content.findViewById(R.id.description))
                .setText(manager.getLocalizedResource(R.string.adult_gate_description));

        ((BorderedTextView) content.findViewById(R.id.win_title))
                .setText(manager.getLocalizedResource(R.string.adult_gate_result_win_text));
        ((TextView) content.findViewById(R.id.continue_button))
                .setText(manager.getLocalizedResource(R.string.adult_gate_result_win_button));

        ((BorderedTextView) content.findViewById(R.id.fail_title))
                .setText(manager.getLocalizedResource(R.string.adult_gate_result_fail_text));
        ((TextView) content.findViewById(R.id.retry_button))
                .setText(manager.getLocalizedResource(R.string.adult_gate_result_fail_button));

        // The header needs to be moved a bit up because the top container has a lot of
        // margins and paddings
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animalHeader
                .getLayoutParams();
        // Only the bottom margin is kept, reduced by the content's top padding and the extra
        // dimension; left, top and right become zero.
        layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin - content.getPaddingTop()
                - getResources()
                .getDimensionPixelSize(R.dimen.adult_extra_margin_header));
        animalHeader.setLayoutParams(layoutParams);
        animalHeader.setImageResource(R.drawable.header_adult);
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker tracker = ((RalneriaFirstWordsApp)getActivity().getApplication()).getTracker();
        // A screen view is sent on every start, not only the first.
        tracker.setScreenName("Parental-Gate");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void generateQuestion() {
        Random random = new Random();
        // Both operands start distinct in 0 to 4 and become 1 to 5 after the increments, so no
        // operand is zero.
        int firstOperand = random.nextInt(5);
        int secondOperand = random.nextInt(5);
        while (firstOperand == secondOperand) {
            secondOperand = random.nextInt(5);
        }
        firstOperand++;
        secondOperand++;
        // nextInt(3) yields only 0 to 2, so the question is an addition, subtraction or
        // multiplication.
        int operation = random.nextInt(3);
        // Only subtraction can go negative; swapping then keeps the answer positive, e.g. 2 - 4 =
        // -2 becomes 4 - 2 = 2.
        if (doCalc(operation, firstOperand, secondOperand) < 0) {
            int temp = firstOperand;
            firstOperand = secondOperand;
            secondOperand = temp;
        }
        Set<Integer> options = new HashSet<Integer>();
        int index = 0;
        // Collects the right answer plus results of operands shifted by plus or minus index,
        // widening index each round until four distinct values exist. For example, 3 + 1 with
        // index 1 adds 4, then 3, 5, 3, 5, 4, 6, 2, 4, giving {2, 3, 4, 5, 6}. Shifted operands
        // can fall to zero or below, so distractors may be zero or negative.
        while (options.size() < 4) {
            options.add(doCalc(operation, firstOperand, secondOperand));
            index++;
            int operand0 = firstOperand - index;
            int operand1 = secondOperand - index;
            int operand2 = secondOperand + index;
            options.add(doCalc(operation, operand0, secondOperand));
            options.add(doCalc(operation, firstOperand + index, secondOperand));
            options.add(doCalc(operation, firstOperand, operand1));
            options.add(doCalc(operation, firstOperand, operand2));
            options.add(doCalc(operation, operand0, operand2));
            options.add(doCalc(operation, firstOperand + index, operand2));
            options.add(doCalc(operation, operand0, operand1));
            options.add(doCalc(operation, firstOperand + index, operand1));
        }

        // The right answer goes first, then distinct values from the set until four are held; the
        // set's iteration order decides which extras are used.
        List<Integer> finalOptions = new ArrayList<Integer>();
        finalOptions.add(doCalc(operation, firstOperand, secondOperand));
        for (Integer option : options) {
            if (!finalOptions.contains(option) && finalOptions.size() <= 3) {
                finalOptions.add(option);
            }
        }
        // Shuffled with the same Random so the right answer can land on any button.
        Collections.shuffle(finalOptions, random);
        int counter = 0;
        for (Integer option : finalOptions) {
            // The Integer unboxes, so values are compared; the four values are distinct, so
            // exactly one position matches.
            if (option == doCalc(operation, firstOperand, secondOperand)) {
                correctOption = counter;
            }
            counter++;
        }

        String operationString;
        // Maps the same operation codes as doCalc to the symbol shown in the question text.
        switch (operation) {
            case 0:
                operationString = " + ";
                break;
            case 1:
                operationString = " - ";
                break;
            case 2:
                operationString = " x ";
                break;
            default:
                operationString = " / ";
        }
        operationString = Integer.toString(firstOperand) + operationString
                + Integer.toString(secondOperand);
        // showQuestion also hides the win and fail states, which lets a retry reuse this path.
        views.showQuestion(operationString, finalOptions.get(0), finalOptions.get(1),
                finalOptions.get(2), finalOptions.get(3));
    }

    /**
     * Codes 0, 1 and 2 add, subtract and multiply; any other code divides with integer truncation.
     */
    private int doCalc(int operation, int op1, int op2) {
        int result;
        switch (operation) {
            case 0:
                result = op1 + op2;
                break;
            case 1:
                result = op1 - op2;
                break;
            case 2:
                result = op1 * op2;
                break;
            default:
                result = op1 / op2;
        }
        return result;
    }

    private void trackErrorClose() {
        Tracker tracker = ((RalneriaFirstWordsApp)getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Parental-Gate")
                .setAction("Error-Cierra")
                .setValue(0)
                .build());
    }

    private void activateKidsMode() {
        // Makes sure that the kids mode is activated.
        SharedPreferences sharedPreferences = this.getActivity()
                .getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("kids_mode_activated", true);
        editor.apply();

        MainActivity mainActivity = (MainActivity) this.getActivity();
        if(mainActivity != null) {
            mainActivity.onConfigurationChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // OPTION_IDS lists the button ids in the same order as the shuffled answers, so the index of
        // the clicked id is compared with correctOption.
        if (OPTION_IDS.contains(v.getId())) {
            int index = OPTION_IDS.indexOf(v.getId());
            // A right answer first passes to PopupFragment's click handling, then routes by
            // arguments as the continue button does, and also sends a success event.
            if (index == correctOption) {
                super.onClick(v);
                // getArguments() must be set; a missing SELECTED_LEVEL reaches the listener as
                // null.
                if (getArguments().getBoolean(OPEN_MORE_GAMES)) {
                    String url = getActivity().getResources().getString(R.string.developer_more_games_page);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(i);
                } else if (getArguments().getBoolean(FOR_PARENTS)) {
                    openForParents();
                }else {
                    if (listener != null) {
                        listener.onNewPuchase(getArguments().getString(SELECTED_LEVEL));
                    }
                }
                Tracker tracker = ((RalneriaFirstWordsApp)getActivity().getApplication()).getTracker();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Parental-Gate")
                        .setAction("Acierto")
                        .setValue(0)
                        .build());
            } else {
                failCounter++;
                // Below the threshold the fail screen with its retry button is shown; at or above
                // it the host is sent to its first slide.
                if (failCounter < FAIL_THRESHOLD) {
                    views.showFail();
                    Tracker tracker = ((RalneriaFirstWordsApp) getActivity().getApplication()).getTracker();
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Parental-Gate")
                            .setAction("Error")
                            .setValue(0)
                            .build());
                } else {
                    Log.i("TAG","changing slider");
                    // This cast needs the host to be MainActivity, a stronger demand than the
                    // PurchasesListener check in onAttach.
                    MainActivity main = (MainActivity) getActivity();
                    main.goToFirstSlide();
                    super.onClick(v);
                }
            }
        } else if (R.id.retry_button == v.getId()) {
            // A new question replaces correctOption; failCounter keeps its count.
            generateQuestion();
        } else if (R.id.continue_button == v.getId()) {
            // Same routing as a right answer, without the analytics event.
            super.onClick(v);
            if (getArguments().getBoolean(OPEN_MORE_GAMES)) {
                String url = getActivity().getResources().getString(R.string.developer_more_games_page);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(i);
            } else if (getArguments().getBoolean(FOR_PARENTS)) {
                openForParents();
            }else {
                if (listener != null) {
                    listener.onNewPuchase(getArguments().getString(SELECTED_LEVEL));
                }
            }
        } else {
            // Clicks on any other view go to the parent handler.
            super.onClick(v);
        }
    }

    private void openForParents() {
        ForParentSliderFragment fragment = new ForParentSliderFragment();
        // The slider is added over layout_main_menu_base and put on the back stack, so back
        // removes it again. commitAllowingStateLoss lets the commit run even after the activity
        // saved its state, where the change could be lost on restore.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_main_menu_base, fragment)
                .show(fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Holds three screens: the question, the win state and the fail state. Every show method
     * clears all three first, so exactly one is visible.
     */
    private static class ViewHolder {
        private QuestionViews question;
        private View winContainer;
        private View failContainer;

        public ViewHolder(View root, View.OnClickListener listener) {
            question = new QuestionViews(root, listener);
            root.findViewById(R.id.retry_button).setOnClickListener(listener);
            root.findViewById(R.id.continue_button).setOnClickListener(listener);

            failContainer = root.findViewById(R.id.fail_state);
            winContainer = root.findViewById(R.id.win_state);
            clearViews();
        }

        private void clearViews() {
            // The question container turns INVISIBLE and keeps its space, while the result states
            // turn GONE.
            question.setVisibility(View.INVISIBLE);
            failContainer.setVisibility(View.GONE);
            winContainer.setVisibility(View.GONE);
        }

        public void showQuestion(String equation, int option0, int option1, int option2,
                                 int option3) {
            clearViews();
            question.setQuestion(equation, option0, option1, option2, option3);
            question.setVisibility(View.VISIBLE);
        }

        public void showWin() {
            clearViews();
            winContainer.setVisibility(View.VISIBLE);
        }

        public void showFail() {
            clearViews();
            failContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The option views must match the R.id.option_0..3 order used by the OPTION_IDS list in the
     * fragment.
     */
    private static class QuestionViews {
        private TextView question;
        private TextView option0;
        private TextView option1;
        private TextView option2;
        private TextView option3;
        private View container;

        /**
         * Every option button shares one listener, the fragment, which tells them apart by id.
         */
        public QuestionViews(View root, View.OnClickListener listener) {
            question = (TextView) root.findViewById(R.id.question);
            option0 = (TextView) root.findViewById(R.id.option_0);
            option0.setOnClickListener(listener);
            option1 = (TextView) root.findViewById(R.id.option_1);
            option1.setOnClickListener(listener);
            option2 = (TextView) root.findViewById(R.id.option_2);
            option2.setOnClickListener(listener);
            option3 = (TextView) root.findViewById(R.id.option_3);
            option3.setOnClickListener(listener);
            container = root.findViewById(R.id.play_state);
        }

        public void setQuestion(String equation, int option0, int option1, int option2,
                                int option3) {
            this.question.setText(equation);
            this.option0.setText(Integer.toString(option0));
            this.option1.setText(Integer.toString(option1));
            this.option2.setText(Integer.toString(option2));
            this.option3.setText(Integer.toString(option3));
        }

        public void setVisibility(int visibility) {
            this.container.setVisibility(visibility);
        }
    }

    /**
     * The host activity must implement this; onAttach casts to it.
     */
    public interface PurchasesListener {
        void onNewPuchase(String level);
    }
}
