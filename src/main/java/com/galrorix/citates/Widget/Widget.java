/*
 * Drives a home-screen quote widget. It picks a citation for each widget from settings read
 * through WidgetMethods, draws it in that widget's colours, and wires clicks for refresh, settings
 * and opening the quote. System updates reach onUpdate, which calls updateWidgetInterfaceOnId to
 * restyle each widget, restart its refresh alarm and redraw the last saved citation without
 * picking a new one. Refresh clicks and alarm firings come back to onReceive as
 * ACTION_WIDGET_RECEIVER and go to refreshCitation, which picks a fresh citation, saves its text,
 * author, ID and type, and restyles through updateWidgetFromRefresh. onDeleted removes each
 * deleted widget's stored values and cancels its alarm.
 */
package com.galrorix.citates.Widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.galrorix.citates.Citation;
import com.galrorix.citates.R;

import java.util.Arrays;

/**
 * As an AppWidgetProvider this is a broadcast receiver: its own three actions are handled at the
 * top of onReceive, and the base class dispatches the standard widget broadcasts to onUpdate and
 * onDeleted.
 */
public class Widget extends AppWidgetProvider {

    /**
     * These action strings are set on every Intent built here and compared with equals in
     * onReceive, so each must stay distinct from the others; PendingIntent matching also tells
     * handlers with the same request code apart by action.
     */
    public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget"; // действие при нажатии на кнопку обновления
    public static String ACTION_WIDGET_SETTINGS = "ActionSettingsWidget"; // открытие настроек
    public static String ACTION_CITATION_OPEN = "ActionCitationOpen";
    /**
     * Source of citations, read only in refreshCitation, so onUpdate or onReceive must have set it
     * before that method runs.
     */
    private WidgetCitationLab citationLab;
    /**
     * Reads and writes per-widget values keyed by widget ID; a broadcast may reach a fresh
     * provider instance, so several methods create this when it is null.
     */
    private WidgetMethods wMethods;

    /*
     Срабатывает каждый раз, когда создается или обновляется видимый виджет,
     определяемый provider-ом. Обычно здесь обновляется состояние виджета,
     например, можно обновить данные, показываемые виджетом.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d("MyAppWidget", "onUpdate " + Arrays.toString(appWidgetIds));

        // Both fields are set here, so updateWidgetFromSettings, which goes through onUpdate, also
        // leaves them ready.
        wMethods = new WidgetMethods(context);
        citationLab = WidgetCitationLab.get(context);

        // обновляем виджеты в соответствии с сохранёнными настройками
        for (int widgetID : appWidgetIds) {
            // Restores style, alarm and the last saved citation rather than choosing a new one, so
            // a system update keeps the quote already shown.
            updateWidgetInterfaceOnId(context, widgetID);
        }
    }

    /*
        Срабатывает при действиях над виджетом
        например, при нажатии на кнопку, по которой она создаются intent-ы
        На нашем примере, при нажатии на кнопку, будет создан intent с
        action = ACTION_WIDGET_RECEIVER (наж._кнопка)
        Если в intent есть такое действие, то отрабатывает кусок кода,
        в котором выполняется обновление виджета (updateWidget)
        */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MyAppWidget", "onReceive");

        // Fetched on every broadcast because refreshCitation, reached from the first branch below,
        // reads it.
        citationLab = WidgetCitationLab.get(context);
        if (wMethods == null) {
            wMethods = new WidgetMethods(context);
        }
        String action = intent.getAction();

        // обновить цитату
        if (ACTION_WIDGET_RECEIVER.equals(action)) {
            // A missing widget_ID extra yields 0, which the branch below treats as "refresh every
            // widget".
            Integer widgetID = intent.getIntExtra("widget_ID", 0);
            // если есть бан на обновления
            Boolean refreshIsBlock = wMethods.qGetRefreshIsBlock(widgetID);

            // A click on the refresh button is consumed the same way while the flag is set,
            // because the button and the alarm share one PendingIntent; the flag is cleared and
            // nothing is redrawn, so the following firing or click refreshes.
            if (!refreshIsBlock) {
                Integer widgetID_ = intent.getIntExtra("widget_ID", 0);
                // если ID виджета не 0, то погнали обновлять!
                if (0 != widgetID_) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    // refreshCitation takes an array, so the single ID is wrapped in one.
                    int widgetID__[] = {widgetID_};
                    refreshCitation(context, appWidgetManager, widgetID__);
                } else {
                    // Выполняем обновление
                    Log.d("onReceive", "UpdateWidget_Else");
                    updateWidget(context);
                }
            } else {
                // убираем бан
                wMethods.qSetRefreshIsBlock(false, widgetID);
            }
        }

        // открыть настройки виджета
        if (ACTION_WIDGET_SETTINGS.equals(action)) {
            Intent intent2;
            Integer widgetID = intent.getIntExtra("widget_ID", 0);

            // Открываем настройки
            intent2 = new Intent(context, WidgetSettings.class);
            // Starting an activity from a receiver's Context needs FLAG_ACTIVITY_NEW_TASK, as
            // there is no calling task to join.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // передаём ID в настройки
            intent2.putExtra("widget_ID", widgetID);
            context.startActivity(intent2);
        }

        //открыть цитату
        if (ACTION_CITATION_OPEN.equals(action)) {
            Intent intent2;
            Integer widgetID = intent.getIntExtra("widget_ID", 0);
            // -1 is both the default for a missing extra and the "no citation" marker
            // refreshCitation saves, so it blocks opening below.
            int citationID = intent.getIntExtra("citation_ID", -1);
            String citationType = intent.getStringExtra("citation_type");
            // For "my" citations the received ID is lowered by 100000 before being passed on, e.g.
            // 100012 becomes 12; an ID of -1 is left as it is.
            if (citationID != -1 && "my".equals(citationType))
                citationID -= 100000;
            // A null type means the extra was missing; the activity starts only when both type and
            // ID are present.
            if (citationType != null && citationID != -1) {
                // Открываем цитату
                intent2 = new Intent(context, WidgetCitationView.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // передаём ID в активити
                intent2.putExtra("widget_ID", widgetID);
                intent2.putExtra("citation_ID", citationID);
                intent2.putExtra("citation_type", citationType);
                context.startActivity(intent2);
            }
        }
        // The base class handles the standard widget broadcasts here, calling onUpdate or
        // onDeleted; the custom actions handled above pass through it with no effect.
        super.onReceive(context, intent);
    }

    /**
     * Обновить все виджеты
     */
    public void updateWidget(Context context) {
        Log.d("MyAppWidget", "updateWidget");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, Widget.class);
        // Every widget ID of this provider is gathered, so one click carrying no widget_ID
        // refreshes all of them.
        int[] allWidgetIds = appWidgetManager.
                getAppWidgetIds(thisWidget);

        // Обновляем каждый по отдельности
        refreshCitation(context, appWidgetManager, allWidgetIds);
    }

    /**
     * Меняем цитату в указанном виджете, в соответствии с настройками
     *
     * @param context Контекст
     */
    private void refreshCitation(Context context, AppWidgetManager appWidgetManager,
                                 int[] appWidgetIds) {

        // Depends on wMethods and citationLab being set already; onReceive sets both before
        // reaching here by either route.
        Log.d("MyAppWidget", "refreshCitation");

        // Перебираем все виджеты, Id которых находятся в переменной appWidgetIds
        for (int widgetNumber : appWidgetIds) {
            // получаем доступ к компонентам виджета
            RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                    R.layout.widget);

            // Every switch branch assigns citation, so the reads after the switch depend only on
            // what the lab methods return.
            Citation citation = null; // текст для вывода
            String citationType = "all"; // тип цитаты

            // определяем, какая цитата выбрана для обновления
            switch (wMethods.qGetSaveContentItem(widgetNumber)) {
                // Stored content items 1 to 6 choose the source, and any other value falls to
                // default, a random citation from all; citationType records which was used,
                // "filter" for both 1 and 2.
                case 1:
                    citationType = "filter";
                    citation = citationLab.qGetFilterByAuthorCitation();
                    break;
                case 2:
                    citationType = "filter";
                    citation = citationLab.qGetFilterCitation();
                    break;
                // Uses the theme number saved for this widget as the tag to choose by.
                case 3:
                    citationType = "all";
                    citation = citationLab.qGetCitationByTag(
                            wMethods.qGetSaveNumberOfTheme(widgetNumber)
                    );
                    break;
                case 4:
                    citationType = "favorite";
                    // Favourite and own citations are requested with the widget ID passed to the
                    // lab.
                    citation = citationLab.getFavoriteCitationRandom(widgetNumber);
                    break;
                case 5:
                    citationType = "my";
                    citation = citationLab.getMyCitationRandom(widgetNumber);
                    break;
                case 6:
                    citationType = "myText";
                    // Case 6 builds a Citation from the widget's own text; its null ID means no
                    // click-to-open handler and a saved ID of -1.
                    citation = new Citation();
                    citation.setID(null);
                    String content = wMethods.qGetMyTextContent(widgetNumber);
                    // Empty text is replaced by a prompt telling the user to edit the citation
                    // text in the widget settings.
                    if (content.length() == 0) {
                        content = "Отредактируйте текст своей цитаты в настройках виджета";
                    }
                    citation.setContent(content);
                    citation.setAuthor(wMethods.qGetMyTextAuthor(widgetNumber));
                    citation.setTag(null);
                    break;
                default:
                    citationType = "all";
                    citation = citationLab.getCitationRandom();
                    break;
            }

            // Content and author go both to the views and into storage, so
            // refreshCitationFromUpdateWidgetInterface can later redraw this same quote.
            String randomCitation = citation.getContent();
            String randomAuthor = citation.getAuthor();

            widgetView.setTextViewText(R.id.textViewContent, randomCitation);
            widgetView.setTextViewText(R.id.textViewAuthor, randomAuthor);

            // Saving text, author, ID and type per widget is what lets a system update keep the
            // current quote instead of picking a new one.
            wMethods.qSetCitationText(randomCitation, widgetNumber);
            wMethods.qSetCitationAuthor(randomAuthor, widgetNumber);
            // -1 is the saved "no citation to open" marker tested in
            // refreshCitationFromUpdateWidgetInterface.
            if (citation.getID() != null)
                wMethods.qSetCitationID(citation.getID(), widgetNumber);
            else
                wMethods.qSetCitationID(-1, widgetNumber);
            wMethods.qSetCitationType(citationType, widgetNumber);

            //открытие цитаты по нажатию
            if (citation.getID() != null) {
                // Clicking the citation area sends ACTION_CITATION_OPEN back to onReceive with the
                // widget ID, citation ID and type it needs to open the quote.
                Intent activeCitationOpen = new Intent(context, Widget.class);
                activeCitationOpen.setAction(ACTION_CITATION_OPEN);
                activeCitationOpen.putExtra("widget_ID", widgetNumber);
                activeCitationOpen.putExtra("citation_ID", citation.getID());
                activeCitationOpen.putExtra("citation_type", citationType);
                // The request code is the citation ID. A PendingIntent already made for the same
                // ID and action takes these extras, including its widget_ID and citation_type.
                PendingIntent pendingIntentCitationOpen = PendingIntent.getBroadcast(context,
                        citation.getID(), activeCitationOpen,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Styling, buttons and alarm are applied next by updateWidgetFromRefresh, then the
                // whole view set is pushed to the widget.
                widgetView.setOnClickPendingIntent(R.id.linearCitation, pendingIntentCitationOpen);
            }

            // == обновляем
            widgetView = updateWidgetFromRefresh(context, widgetNumber, widgetView);

            // Обновляем виджет
            appWidgetManager.updateAppWidget(widgetNumber, widgetView);
        }
    }

    /**
     * Обновить все виджеты
     *
     * @param context Контекст
     */
    public void updateWidgetFromSettings(Context context) {
        Log.d("MyAppWidget", "updateWidgetFromSettings");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, Widget.class);
        // Goes through onUpdate, so unlike updateWidget this restyles every widget and reshows the
        // saved citations without picking new ones.
        int[] allWidgetIds = appWidgetManager.
                getAppWidgetIds(thisWidget);

        // Обновляем каждый по отдельности
        onUpdate(context, appWidgetManager, allWidgetIds);
    }

    /**
     * Установить внешний вид виджета с помощью ID виджета
     *
     * @param context         Контекст
     * @param callBefore_refreshWidget ID виджета
     */
    public void updateWidgetInterfaceOnId(Context context, Integer callBefore_refreshWidget) {
        Log.d("MyAppWidget", "updateWidgetInterfaceOnId");
        // A fresh receiver instance may not have it yet, since this public method can be called
        // from outside onUpdate.
        if (wMethods == null) {
            wMethods = new WidgetMethods(context);
        }

        // Получаем виджет, который будем обновлять
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // updateAppWidget replaces the widget's whole layout with these views, so every colour,
        // handler and text has to be set again each time.
        RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget);

        // меняем цвета
        widgetView.setTextColor(
                R.id.textViewContent,
                wMethods.qGetSaveTextColor(callBefore_refreshWidget));
        widgetView.setTextColor(
                R.id.textViewAuthor,
                wMethods.qGetSaveTextColor(callBefore_refreshWidget));
        // Tints the background image with the saved colour; the text colour is reused for both
        // buttons below.
        widgetView.setInt(R.id.background,
                "setColorFilter",
                wMethods.qGetSaveBackgroundColor(callBefore_refreshWidget));
        // Alpha goes through the ImageView int setter, whose range is 0 to 255.
        widgetView.setInt(
                R.id.background,
                "setAlpha",
                wMethods.qGetSaveAlpha(callBefore_refreshWidget));

        // меняем цвета кнопок
        widgetView.setInt(R.id.buttonRefresh, "setColorFilter",
                wMethods.qGetSaveTextColor(callBefore_refreshWidget));
        widgetView.setInt(R.id.buttonSettings, "setColorFilter",
                wMethods.qGetSaveTextColor(callBefore_refreshWidget));

        // меняем задний фон виджета
        widgetView.setInt(R.id.background, "setImageResource",
                wMethods.qGetIsRounded(callBefore_refreshWidget) ? R.drawable.splash_selector_rounded :
                                                                    R.drawable.splash_selector);

        // == событие на кнопку обновления
        Intent active_refresh = new Intent(context, Widget.class);
        // The refresh and settings intents share the widget ID as request code; their different
        // actions keep them two separate PendingIntents.
        active_refresh.setAction(ACTION_WIDGET_RECEIVER);
        active_refresh.putExtra("widget_ID", callBefore_refreshWidget);
        // With flags 0, an existing PendingIntent with the same component, action and request code
        // is returned as it is.
        PendingIntent pendingIntentUpdateC = PendingIntent.getBroadcast(context,
                callBefore_refreshWidget, active_refresh, 0);
        widgetView.setOnClickPendingIntent(R.id.buttonRefresh, pendingIntentUpdateC);

        // == событие на кнопку редактирования
        Intent active_settings = new Intent(context, Widget.class);
        active_settings.setAction(ACTION_WIDGET_SETTINGS);
        active_settings.putExtra("widget_ID", callBefore_refreshWidget);
        PendingIntent pendingIntentSettings = PendingIntent.getBroadcast(context,
                callBefore_refreshWidget, active_settings, 0);
        widgetView.setOnClickPendingIntent(R.id.buttonSettings, pendingIntentSettings);

        // == обновляем
        Intent active = new Intent(context, Widget.class);
        // Same component, action and request code as pendingIntentUpdateC, and extras do not count
        // in matching, so this is the very PendingIntent the refresh button uses.
        active.setAction(Widget.ACTION_WIDGET_RECEIVER);
        active.putExtra("widget_ID", callBefore_refreshWidget);

        PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(context,
                callBefore_refreshWidget,
                active, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first means a changed interval replaces the old alarm, and item 0 leaves none
        // running.
        alarmManager.cancel(pendingIntentRefresh); // убираем старый таймер
        // длительность обновления (0 - не обновлять, 1 - минута, 2 - 5 минут, 3 - 15 минут...)
        int timeToUpdate[] = {0,
                60000,
                300000,
                900000,
                1800000,
                3600000,
                14400000,
                43200000,
                86400000}; // 0-off 60000-1min 300000-5min
        // 900000-15min 1800000-30min 3600000-1hour 14400000-4hour 43200000-12hour
        // 86400000-24hour
        int w = timeToUpdate[wMethods.qGetSaveRefreshItem(callBefore_refreshWidget)];
        // The saved refresh item must be 0 to 8, the indices of timeToUpdate; e.g. item 3 gives w
        // = 900000 ms, a 15-minute period, and item 0 arms nothing.
        if (w != 0) {
            // The alarm fires at once; the block makes that firing keep the citation reshown below.
            wMethods.qSetRefreshIsBlock(true, callBefore_refreshWidget);
            // A start time of 0 is already past, and RTC firings do not wake the device; they are
            // delivered once it is awake.
            alarmManager.setRepeating(
                    AlarmManager.RTC,
                    0L,
                    w,
                    pendingIntentRefresh);
        }

        // обновляем цитату
        widgetView = refreshCitationFromUpdateWidgetInterface(context, callBefore_refreshWidget, widgetView);

        // == заливаем всё это дело
        // Обновляем виджет
        appWidgetManager.updateAppWidget(callBefore_refreshWidget, widgetView);
    }

    /**
     * Обновить таймер обновлений на виджете
     *
     * @param context         Контекст
     * @param callBefore_refreshWidget ID виджета
     * @param widgetView      Виджет
     * @return виджет
     */
    private RemoteViews updateWidgetFromRefresh(Context context,
                                                Integer callBefore_refreshWidget,
                                                RemoteViews widgetView) {
        // Applies the same styling, button handlers and alarm as updateWidgetInterfaceOnId, but to
        // views passed in, and leaves the text alone because refreshCitation has just set fresh
        // text.
        Log.d("MyAppWidget", "updateWidgetFromRefresh");
        if (wMethods == null) {
            wMethods = new WidgetMethods(context);
        }

        // меняем цвета
        widgetView.setTextColor(
                R.id.textViewContent,
                wMethods.qGetSaveTextColor(callBefore_refreshWidget));
        widgetView.setTextColor(
                R.id.textViewAuthor,
                wMethods.qGetSaveTextColor(callBefore_refreshWidget));
        widgetView.setInt(R.id.background,
                "setColorFilter",
                wMethods.qGetSaveBackgroundColor(callBefore_refreshWidget));
        widgetView.setInt(
                R.id.background,
                "setAlpha",
                wMethods.qGetSaveAlpha(callBefore_refreshWidget));

        // меняем цвета кнопок
        widgetView.setInt(R.id.buttonRefresh, "setColorFilter",
                wMethods.qGetSaveTextColor(callBefore_refreshWidget));
        widgetView.setInt(R.id.buttonSettings, "setColorFilter",
                wMethods.qGetSaveTextColor(callBefore_refreshWidget));

        // меняем задний фон виджета
        widgetView.setInt(R.id.background, "setImageResource",
                wMethods.qGetIsRounded(callBefore_refreshWidget) ? R.drawable.splash_selector_rounded :
                        R.drawable.splash_selector);

        // == событие на кнопку обновления
        Intent active_refresh = new Intent(context, Widget.class);
        active_refresh.setAction(ACTION_WIDGET_RECEIVER);
        active_refresh.putExtra("widget_ID", callBefore_refreshWidget);
        PendingIntent pendingIntentUpdateC = PendingIntent.getBroadcast(context,
                callBefore_refreshWidget, active_refresh, 0);
        widgetView.setOnClickPendingIntent(R.id.buttonRefresh, pendingIntentUpdateC);

        // == событие на кнопку редактирования
        Intent active_settings = new Intent(context, Widget.class);
        active_settings.setAction(ACTION_WIDGET_SETTINGS);
        active_settings.putExtra("widget_ID", callBefore_refreshWidget);
        PendingIntent pendingIntentSettings = PendingIntent.getBroadcast(context,
                callBefore_refreshWidget, active_settings, 0);
        widgetView.setOnClickPendingIntent(R.id.buttonSettings, pendingIntentSettings);

        // == обновляем
        Intent active = new Intent(context, Widget.class);
        active.setAction(Widget.ACTION_WIDGET_RECEIVER);
        active.putExtra("widget_ID", callBefore_refreshWidget);

        // Same period table as in updateWidgetInterfaceOnId; both must list the same values in the
        // same order for one stored item to mean one interval.
        int timeToUpdate[] = {0, 60000, 300000, 900000, 1800000, 3600000, 14400000, 43200000, 86400000}; // 0-off 60000-1min 300000-5min
                                                                  // 900000-15min 1800000-30min 3600000-1hour 14400000-4hour 43200000-12hour
                                                                  // 86400000-24hour
        int w = timeToUpdate[wMethods.qGetSaveRefreshItem(callBefore_refreshWidget)];

        PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(context,
                callBefore_refreshWidget, active, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntentRefresh); // убираем старый таймер
        if (w != 0) {
            // Every refresh re-arms the alarm with a past start, so the block is set again to
            // swallow the firing that follows at once.
            wMethods.qSetRefreshIsBlock(true, callBefore_refreshWidget);
            alarmManager.setRepeating(AlarmManager.RTC,
                    0L,
                    w,
                    pendingIntentRefresh);
        }

        // Returns the same object it was given, now also carrying styles and handlers.
        return widgetView;
    }

    /**
     * Меняем цитату в указанном виджете, в соответствии с сохранёнными данными
     *
     * @param context Контекст
     */
    private RemoteViews refreshCitationFromUpdateWidgetInterface(Context context,
                                 Integer widgetNumber, RemoteViews widgetView) {

        Log.d("MyAppWidget", "refreshCitationFromUpdateWidgetInterface");

        String citation = ""; // текст для вывода
        String author = ""; // текст для вывода
        String citationType = ""; // тип цитаты

        // Reads what refreshCitation saved last for this widget; nothing new is picked here.
        citation = wMethods.qGetCitationText(widgetNumber);
        author = wMethods.qGetCitationAuthor(widgetNumber);
        citationType = wMethods.qGetCitationType(widgetNumber);
        // For "my" and "myText" the saved text is not put back here, so those views stay unset.
        if (!citationType.equals("my") && !citationType.equals("myText")) {
            // Empty saved strings also leave the view unset rather than clearing it.
            if (!citation.equals(""))
                widgetView.setTextViewText(R.id.textViewContent, citation);
            if (!author.equals(""))
                widgetView.setTextViewText(R.id.textViewAuthor, author);
        }

        Integer citationID = wMethods.qGetCitationID(widgetNumber);
            //открытие цитаты по нажатию
            if (citationID != -1) {
                // Rebuilds the click-to-open handler from the saved ID and type, because a full
                // redraw starts from new views that carry no handlers.
                Intent activeCitationOpen = new Intent(context, Widget.class);
                activeCitationOpen.setAction(ACTION_CITATION_OPEN);
                activeCitationOpen.putExtra("widget_ID", widgetNumber);
            activeCitationOpen.putExtra("citation_ID", citationID);
            activeCitationOpen.putExtra("citation_type", citationType);
                PendingIntent pendingIntentCitationOpen = PendingIntent.getBroadcast(context,
                    citationID, activeCitationOpen,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                widgetView.setOnClickPendingIntent(R.id.linearCitation, pendingIntentCitationOpen);
            }
        // The same views are returned, with text and handler added when the saved values allow.
        return widgetView;
    }

    /**
     * Срабатывает при удалении виджета, то есть удаляет записи о сохранённых данных
     * удалённого виджета
     * @param context Контекст
     * @param appWidgetIds ID удалённого виджета
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d("MyAppWidget", "onDeleted");
        super.onDeleted(context, appWidgetIds);

        // onDeleted may reach a fresh instance, so the helper is created here when missing.
        if (wMethods == null) {
            wMethods = new WidgetMethods(context);
        }

// удаляем настройки
        for (int widgetID : appWidgetIds) {
            // Each value stored for this widget ID is removed, covering style, content choice,
            // saved citation and the block flag.
            wMethods.qDelSaveBackgroundColor(widgetID);
            wMethods.qDelSaveTextColor(widgetID);
            wMethods.qDelIsRounded(widgetID);
            wMethods.qDelSaveAlpha(widgetID);
            wMethods.qDelSaveContentItem(widgetID);
            wMethods.qDelLastMyCitation(widgetID);
            wMethods.qDelLastFavoriteCitation(widgetID);
            wMethods.qDelSaveRefreshItem(widgetID);
            wMethods.qDelMyTextAuthor(widgetID);
            wMethods.qDelMyTextContent(widgetID);
            wMethods.qDelSaveNumberOfTheme(widgetID);
            wMethods.qDelCitationText(widgetID);
            wMethods.qDelCitationAuthor(widgetID);
            wMethods.qDelCitationID(widgetID);
            wMethods.qDelCitationType(widgetID);
            wMethods.qDelRefreshIsBlock(widgetID);
            // убираем таймер обновлений удалённого виджета
            Intent active = new Intent(context, Widget.class);
            // The intent has no widget_ID extra, but matching ignores extras, so component, action
            // and the widget ID request code still find the alarm's PendingIntent.
            active.setAction(ACTION_WIDGET_RECEIVER);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // getBroadcast with flags 0 returns the existing PendingIntent when one matches, so
            // the widget's repeating alarm is cancelled.
            alarmManager.cancel(PendingIntent.getBroadcast(context, widgetID, active, 0));
        }
    }
}
