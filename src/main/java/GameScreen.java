/*
 * Runs the main map screen. It builds a full-screen map canvas with three soft keys and registers
 * itself as the handler for those keys, for its inline search fields and for its category list, so
 * that each press comes back to onAction. onAction either edits this screen in place, by
 * overlaying a list or a label and input field and shrinking the canvas, or opens a context menu
 * whose chosen text comes back to onMessage. onMessage compares that text with localized strings
 * and opens a sub-page or calls the canvas. The static helpers at the end let separate listener
 * classes reach private state and forms. initSearchFields must run before the find-by-name menu
 * entry is handled, because that branch uses streetField and streetLabel without a null check.
 */
import java.util.Vector;

public final class GameScreen extends Form implements Listener, Callback {
	/**
	 * Shared by nearly every handler. Its map, renderer, worker and size are read and changed
	 * throughout, and showNearbySearch temporarily places it inside another page.
	 */
	MapCanvas canvas;
	private InputField streetField = null;
	private Label streetLabel;
	private InputField placeField = null;
	private Label placeLabel;
	/**
	 * Null until the offline search first opens the list. After that it stays assigned even when
	 * removed from the form, so onAction keeps comparing presses against its actions.
	 */
	private OptionList categoryList;
	/**
	 * Holds the most recently constructed screen; getInstance returns it.
	 */
	private static GameScreen instance;

	/**
	 * Help text for each of the three languages, indexed like LocaleStrings.languageIndex and
	 * filled by initSearchFields.
	 */
	private static final String[] helpFiles = new String[3];
	/**
	 * Written and read only through the static setKeyword and getKeyword helpers.
	 */
	private String keyword;

	public GameScreen() {
		new Desktop();
		new ListView(0, 0, Form.viewWidth, Form.viewHeight);
		// Lookup tables are prepared before the canvas is created and initialized.
		GeometryUtil.initTables();
		this.dirty = true;
		this.wrapDisabled = true;
		this.locked = true;
		// The instance is published before the canvas is built, so getInstance already returns
		// this screen while the canvas initializes.
		GameScreen.instance = this;
		this.canvas = new MapCanvas();
		// Canvas bounds are one pixel short of the view in each direction.
		this.canvas.setBounds(0, 0, Form.viewWidth - 1, Form.viewHeight - 1);
		this.canvas.initialize();
		this.addWidget(this.canvas);
		this.setFocus(this.canvas);
		this.softKeyLeft = new ActionSequence("Menu");
		this.softKeyMiddle = new ActionSequence(LocaleStrings.getSelect());
		this.softKeyRight = new ActionSequence(
				LocaleStrings.getSearchPlace());
		// All three soft keys route to this object's onAction, which tells them apart by comparing
		// the pressed ActionSequence.
		this.softKeyLeft.addAction(this);
		this.softKeyMiddle.addAction(this);
		this.softKeyRight.addAction(this);
	}

	public static GameScreen getInstance() {
		return GameScreen.instance;
	}

	/**
	 * Builds the two bottom-row search bars but does not add them to the form. The find-by-name
	 * menu entry and the category Details action add them later. It reads canvas.map.grid.names,
	 * so a map must already be loaded.
	 */
	public final void initSearchFields() {
		// The label is as wide as its own text and sits just above the canvas bottom. Its y is
		// canvas.height + 2 - fontHeight - 5. With fontHeight 16 and a canvas height of 319, that
		// gives 300.
		this.streetLabel = new Label(String.valueOf(LocaleStrings.getName())
				+ ":", 0,
				0 + this.canvas.height + 2 - Display.fontHeight - 5,
				TextUtil.stringWidth(String.valueOf(LocaleStrings.getName())
						+ ":"), Display.fontHeight + 4);
		this.streetField = new InputField();
		this.streetField.primaryAction = new ActionSequence(
				LocaleStrings.getBack());
		this.streetField.tertiaryAction = new ActionSequence(
				LocaleStrings.getSearch());
		this.streetField.primaryAction.addAction(this);
		this.streetField.tertiaryAction.addAction(this);
		// The field starts right after the label and fills the rest of the row. Its y adds
		// canvas.y and uses +1 instead of +2, so with the same numbers and canvas.y 0 it sits at
		// 299.
		this.streetField.setBounds(0 + this.streetLabel.width, this.canvas.y
				+ this.canvas.height + 1 - Display.fontHeight - 5,
				Form.viewWidth - this.streetLabel.width,
				Display.fontHeight + 4);
		this.streetField.setInputMode(0);
		this.streetField.marginY = 10;
		this.streetField.marginX = 10;
		// Street suggestions come straight from the loaded map's grid names. On search, onAction
		// indexes that same array with the field's selected index.
		this.streetField.setItems(this.canvas.map.grid.names);
		this.streetField.setMaxLength(19);
		// The width is measured from a fixed string, not from the label's text. onAction later
		// replaces that text with a category abbreviation of a different length.
		this.placeLabel = new Label(String.valueOf(LocaleStrings.getName()) + ":",
				0, 0 + this.canvas.height + 2 - Display.fontHeight - 5,
				TextUtil.stringWidth("Ten: "), Display.fontHeight + 4);
		this.placeField = new InputField();
		this.placeField.primaryAction = new ActionSequence(LocaleStrings
				.getBack());
		this.placeField.tertiaryAction = new ActionSequence(LocaleStrings
				.getSearch());
		this.placeField.primaryAction.addAction(this);
		this.placeField.tertiaryAction.addAction(this);
		this.placeField.setBounds(0 + this.placeLabel.width, this.canvas.y
				+ this.canvas.height + 1 - Display.fontHeight - 5,
				Form.viewWidth - this.placeLabel.width, Display.fontHeight + 4);
		this.placeField.setInputMode(0);
		this.placeField.marginY = 10;
		this.placeField.marginX = 10;
		// Loads one help file per language code, for example "/" + code + "_help.txt", into the
		// static helpFiles array.
		for (int i = 0; i < 3; ++i) {
			final String appCode = LocaleStrings.getAppCode(i);
			GameScreen.helpFiles[i] = FileIO.readFile("/" + appCode + "_help"
					+ ".txt");
		}
	}

	/**
	 * Shows the help topics for the current language as a full-screen list on its own page.
	 */
	private void showHelp() {
		final String[] tokens = GeometryUtil.split(
				GameScreen.helpFiles[LocaleStrings.languageIndex], '#');
		final Form newForm = new Form();
		final String[] names = new String[tokens.length / 2];
		for (int i = 0; i < names.length; ++i) {
			names[i] = tokens[i * 2];
		}
		final OptionList menu = new OptionList(names, 0, 0, Form.viewWidth,
				Form.viewHeight, 1);
		menu.resetCursor(0);
		menu.updateVisibleRows();
		newForm.addWidget(menu);
		newForm.setFocus(menu);
		newForm.softKeyRight = new ActionSequence(LocaleStrings.getBack());
		newForm.softKeyRight.addAction(new BackAction(this, newForm));
		newForm.softKeyMiddle = new ActionSequence(LocaleStrings.getSelect());
		// The Select handler receives the whole token array together with the list whose cursor
		// picks the topic.
		newForm.softKeyMiddle.addAction(new NewGameListener(this, tokens, menu));
		Display.getInstance().addPage(newForm);
		Display.getInstance().setCurrentPage(newForm);
	}

	/**
	 * Shows message as a single line in a locked, full-screen list page. Only a Back key is set
	 * up, and it is handled by MessageCloseListener.
	 */
	public final void showMessage(final String message) {
		final Desktop infoScreen = new Desktop();
		final ListView infoList = new ListView(0, 0, Form.viewWidth,
				Form.viewHeight);
		infoScreen.locked = true;
		infoScreen.addWidget(infoList);
		infoScreen.softKeyRight = new ActionSequence(LocaleStrings.getBack());
		infoScreen.softKeyRight.addAction(new MessageCloseListener(this,
				infoScreen));
		infoList.addLine(message);
		Display.getInstance().addPage(infoScreen);
		Display.getInstance().setCurrentPage(infoScreen);
		// Focus is given after the page has been made current.
		infoScreen.setFocus(infoList);
	}

	/**
	 * Overlays a checkable list of category names on the bottom three text rows of this form
	 * instead of opening a new page. Its three actions are handled by the categoryList branch of
	 * onAction.
	 */
	private void showCategoryList() {
		this.categoryList = new OptionList(
				this.canvas.map.renderer.typeNames[LocaleStrings.languageIndex],
				0, Form.viewHeight - Display.fontHeight * 3 - 4, Form.viewWidth,
				Display.fontHeight * 3 + 4, 2);
		// Copies the renderer's loaded flags into the check marks. Only the first categoryCount -
		// 1 entries are copied; the Show/Hide action copies them back.
		for (int i = 0; i < this.canvas.map.renderer.categoryCount - 1; ++i) {
			this.categoryList
					.setChecked(i, this.canvas.map.renderer.categoryLoaded[i]);
		}
		this.categoryList.resetCursor(0);
		this.categoryList.primaryAction = new ActionSequence(LocaleStrings
				.getDetails());
		this.categoryList.tertiaryAction = new ActionSequence(String
				.valueOf(LocaleStrings.getShow())
				+ "/" + LocaleStrings.getHide());
		this.categoryList.secondaryAction = new ActionSequence(LocaleStrings
				.getBack());
		this.categoryList.primaryAction.addAction(this);
		this.categoryList.tertiaryAction.addAction(this);
		this.categoryList.secondaryAction.addAction(this);
		this.addWidget(this.categoryList);
		this.setFocus(this.categoryList);
	}

	/**
	 * Opens a login page prefilled with the worker's stored user name and password. Field mode 2
	 * is used for the password and 0 for the user name. The Login key hands both fields to
	 * ConfirmListener.
	 */
	private void showLoginForm() {
		final Desktop menu = new Desktop();
		final InputField loginFld = FormFactory.createField(menu, LocaleStrings
				.getUsername(), null, -1, 0);
		loginFld.setText(this.canvas.worker.userName);
		FormFactory.addGap(menu, -1);
		final InputField passFld = FormFactory.createField(menu, LocaleStrings
				.getPassword(), null, -1, 2);
		passFld.setText(this.canvas.worker.password);
		FormFactory.addGap(menu, -1);
		// The "no account" link goes to SaveListener, not to a login handler.
		FormFactory.addLink(menu, LocaleStrings.getNoAccount(), -1,
				new SaveListener(this));
		FormFactory.addGap(menu, -1);
		menu.setFocus(loginFld);
		menu.softKeyMiddle = new ActionSequence(LocaleStrings.getLogin());
		menu.softKeyMiddle.addAction(new ConfirmListener(this, loginFld,
				passFld));
		menu.softKeyLeft = new ActionSequence(LocaleStrings.getBack());
		menu.softKeyLeft.addAction(new BackAction(this, menu));
		Display.getInstance().addPage(menu);
		Display.getInstance().setCurrentPage(menu);
	}

	/**
	 * Opens the online keyword search page. Search passes the keyword field to DeleteAction, and
	 * the link switches to the nearby search through RetryCallback.
	 */
	public final void showKeywordSearch() {
		final Desktop menu = new Desktop();
		final InputField nameField = FormFactory.createField(menu, LocaleStrings
				.getKeyword(), null, -1, 0);
		FormFactory.addGap(menu, -1);
		FormFactory.addLink(menu, LocaleStrings.getFindNearby(), -1,
				new RetryCallback(this));
		FormFactory.addGap(menu, -1);
		menu.setFocus(nameField);
		menu.softKeyLeft = new ActionSequence(LocaleStrings.getBack());
		menu.softKeyLeft.addAction(new ActionBinding(this, menu));
		menu.softKeyMiddle = new ActionSequence(LocaleStrings.getSearch());
		menu.softKeyMiddle.addAction(new DeleteAction(this, nameField));
		Display.getInstance().addPage(menu);
		Display.getInstance().setCurrentPage(menu);
	}

	/**
	 * Opens the nearby search page with a keyword, a radius in metres, a category choice and an
	 * embedded map for picking the position. The shared canvas is moved into this page, shrunk and
	 * taken out of full-screen mode.
	 */
	public final void showNearbySearch() {
		final Desktop menu = new Desktop();
		final InputField nameField = FormFactory.createField(menu, LocaleStrings
				.getKeyword(), null, -1, 0);
		FormFactory.addGap(menu, -1);
		final InputField rangeField = FormFactory.createField(menu,
				LocaleStrings.getFindInRadius() + " (m)", null, -1, 1);
		FormFactory.addGap(menu, -1);
		// Index 0 means all categories; the other ten follow in this order, and ConnectAction
		// receives the ChoiceItem holding the choice.
		final String[] choices = { LocaleStrings.getAll(),
				LocaleStrings.getEatDrink(), LocaleStrings.getEntertainment(),
				LocaleStrings.getShopping(), LocaleStrings.getBankAtm(),
				LocaleStrings.getTraffic(), LocaleStrings.getStudy(),
				LocaleStrings.getTrade(), LocaleStrings.getCompany(),
				LocaleStrings.getReligion(), LocaleStrings.getTravelling() };
		final ChoiceItem mode = FormFactory.createChoice(menu, LocaleStrings
				.getType(), choices, -1);
		FormFactory.addGap(menu, -1);
		FormFactory.addLabel(menu, LocaleStrings.getCurrentPosition(), -1);
		FormFactory.addGap(menu, -1);
		this.canvas.setSize(Form.viewWidth - 20, 2 * Form.viewHeight / 3);
		this.canvas.setFullScreen(false);
		// Replaces the canvas's own tertiary and secondary actions so that selecting or finishing
		// a position is handled by RefreshAction2 and CloseAction2 while the canvas sits inside
		// this page.
		this.canvas.tertiaryAction = new ActionSequence(LocaleStrings
				.getSelect());
		this.canvas.tertiaryAction.addAction(new RefreshAction2(this));
		this.canvas.secondaryAction = new ActionSequence(LocaleStrings
				.getFinishChoose());
		this.canvas.secondaryAction.addAction(new CloseAction2(this, menu));
		FormFactory.addWidget(menu, this.canvas);
		menu.setFocus(nameField);
		menu.softKeyLeft = new ActionSequence(LocaleStrings.getBack());
		// Back goes to ResetScreenAction, which is given the page.
		menu.softKeyLeft.addAction(new ResetScreenAction(this, menu));
		menu.softKeyMiddle = new ActionSequence(LocaleStrings.getSearch());
		menu.softKeyMiddle.addAction(new ConnectAction(this, nameField,
				rangeField, mode));
		Display.getInstance().addPage(menu);
		Display.getInstance().setCurrentPage(menu);
	}

	/**
	 * Lists the renderer's current page of results, three rows per record: a numbered name, then
	 * the address and phone indented by seven spaces. radius, x and y are passed to the previous
	 * and next handlers so they can repeat the same query.
	 */
	public final void showResultList(final int radius, final int x, final int y) {
		final int records = this.canvas.map.renderer.resultCount;
		final String[] items = new String[records * 3];
		for (int j = 0; j < items.length; ++j) {
			items[j] = "";
		}
		int i = 0;
		for (int loop = 0; loop < records; ++loop) {
			// The number is counted across pages. Evaluation runs left to right as integer
			// arithmetic before the string is appended, so with maxRecords 10, resultPage 2 and
			// loop 0 it reads "21) " plus the name.
			items[i++] = loop
					+ this.canvas.map.renderer.resultPage
					* PlaceStore.maxRecords
					+ 1
					+ ") "
					+ this.canvas.map.renderer.recordNames[loop];
			items[i++] = "       "
					+ this.canvas.map.renderer.recordAddresses[loop];
			items[i++] = "       "
					+ this.canvas.map.renderer.recordPhones[loop];
		}
		final Form form = new Form();
		final OptionList resList = new OptionList(items, 0, 0, Form.viewWidth,
				Form.viewHeight, 1);
		resList.updateVisibleRows();
		resList.resetCursor(0);
		form.addWidget(resList);
		form.setFocus(resList);
		form.softKeyLeft = new ActionSequence(LocaleStrings.getFindPrevious());
		form.softKeyLeft.addAction(new DecreaseAction(this, radius, x, y));
		form.softKeyMiddle = new ActionSequence(LocaleStrings.getOptions());
		form.softKeyMiddle.addAction(new CommandRunListener(this, resList, form));
		form.softKeyRight = new ActionSequence(LocaleStrings.getFindNext());
		form.softKeyRight.addAction(new ReplayListener(this, radius, x, y));
		Display.getInstance().addPage(form);
		Display.getInstance().setCurrentPage(form);
	}

	/**
	 * Handles a chosen menu entry by comparing its text with the current language's strings, so
	 * the menu must have been built in the same language. Each branch returns after acting.
	 * Unmatched text does nothing.
	 */
	public final void onMessage(final String source) {
		// The literal "Load map" entry is offered only while the canvas state is 0, and it always
		// loads hanoi.map.
		if (source.equals("Load map")) {
			this.canvas.loadMap("hanoi.map");
			return;
		}
		if (source.equals(LocaleStrings.getFindByName())) {
			this.streetField.setText("");
			this.addWidget(this.streetLabel);
			this.addWidget(this.streetField);
			this.setFocus(this.streetField);
			// Shrinks the canvas by one text row plus 5 pixels to make room for the search bar.
			// Each way out of the bar in onAction adds the same amount back.
			this.canvas.setSize(this.canvas.width, this.canvas.height
					- Display.fontHeight - 5);
			return;
		}
		if (source.equals(LocaleStrings.getSearchPlace())) {
			final Vector commands = new Vector();
			commands.addElement(LocaleStrings.getSearchOffline());
			commands.addElement(LocaleStrings.getSearchOnline());
			Display.getInstance().showMenu(commands, 0, this);
			return;
		}
		if (source.equals(LocaleStrings.getExit())) {
			// State is saved before the display thread is stopped.
			this.canvas.saveState();
			Display.getInstance().stopThread();
			return;
		}
		if (source.equals(LocaleStrings.getSetStartPoint())) {
			this.canvas.setStartPoint();
			return;
		}
		if (source.equals(LocaleStrings.getSetEndPoint())) {
			this.canvas.setEndPoint();
			return;
		}
		if (source.equals(LocaleStrings.getSavePlace())) {
			// Opens a page asking for a name and a description for the current place; Save hands
			// both fields and the page to SettingsListener.
			final Desktop placeForm = new Desktop();
			final InputField nameField = FormFactory.createField(placeForm,
					LocaleStrings.getName(), null, -1, 0);
			final InputField descFld = FormFactory.createField(placeForm,
					LocaleStrings.getDescription(), null, -1, 0);
			placeForm.softKeyMiddle = new ActionSequence(LocaleStrings
					.getSave());
			placeForm.softKeyMiddle.addAction(new SettingsListener(this,
					nameField, descFld, placeForm));
			placeForm.softKeyLeft = new ActionSequence(LocaleStrings.getBack());
			placeForm.softKeyLeft.addAction(new BackAction(this,
					placeForm));
			placeForm.setFocus(nameField);
			Display.getInstance().addPage(placeForm);
			Display.getInstance().setCurrentPage(placeForm);
			return;
		}
		if (source.equals(LocaleStrings.getDeleteResult())) {
			this.canvas.clearRoute();
			return;
		}
		if (source.equals(LocaleStrings.getMove())) {
			this.canvas.advanceRoute();
			return;
		}
		if (source.equals(LocaleStrings.getSettings())) {
			// Snapshots the current language, background flag and theme color before the form can
			// change them, so OptionsCancelListener can restore them on Back.
			final int pLang = LocaleStrings.languageIndex;
			final boolean pShowBackground = this.canvas.showBackground;
			final int pColor = ThemeColors.index;
			final Desktop options = new Desktop();
			final ChoiceItem languageChoice = FormFactory.createChoice(options,
					LocaleStrings.getLanguage(), new String[] {
							"Ti\u1ebfng Vi\u1ec7t", "Tieng Viet", "English" }, -1);
			final ChoiceItem backgroundChoice = FormFactory.createChoice(options,
					LocaleStrings.getShowBackground(), new String[] {
							LocaleStrings.getShow(), LocaleStrings.getHide() },
					-1);
			final ChoiceItem colorChoice = FormFactory.createChoice(options,
					LocaleStrings.getThemeColor(), new String[] {
							LocaleStrings.getGreen(), LocaleStrings.getOrange(),
							LocaleStrings.getBlue(), LocaleStrings.getGray() },
					-1);
			// The map color offers three colors, while the theme color offers four.
			final ChoiceItem mapColorChoice = FormFactory.createChoice(options,
					LocaleStrings.getMapColor(), new String[] {
							LocaleStrings.getGreen(), LocaleStrings.getOrange(),
							LocaleStrings.getBlue() }, -1);
			colorChoice.selectedIndex = ThemeColors.index;
			mapColorChoice.selectedIndex = MapCanvas.colorTheme;
			final LanguageListener mapChoiceLink = new LanguageListener(this);
			FormFactory.addGap(options, -1);
			FormFactory.addLink(options, LocaleStrings.getDownloadNewMap(), -1,
					mapChoiceLink);
			FormFactory.addGap(options, -1);
			languageChoice.selectedIndex = LocaleStrings.languageIndex;
			// Index 0 means show background and 1 means hide.
			backgroundChoice.selectedIndex = (this.canvas.showBackground ? 0 : 1);
			options.softKeyRight = new ActionSequence(LocaleStrings.getSave());
			options.softKeyRight.addAction(new OptionsApplyListener(this,
					backgroundChoice, languageChoice, colorChoice, mapColorChoice,
					options));
			options.softKeyLeft = new ActionSequence(LocaleStrings.getBack());
			options.softKeyLeft.addAction(new OptionsCancelListener(this,
					pLang, pShowBackground, pColor, options));
			options.setFocus(languageChoice);
			Display.getInstance().addPage(options);
			Display.getInstance().setCurrentPage(options);
			return;
		}
		if (source.equals(LocaleStrings.getHelp())) {
			this.showHelp();
			return;
		}
		if (source.equals(LocaleStrings.getViewDetails())) {
			this.showMessage(this.canvas.buildRouteText());
			return;
		}
		if (source.equals(LocaleStrings.getMapChoice())) {
			final Desktop mapForm = new Desktop();
			// MapChooseListener receives both the file names and the ChoiceItem whose entries come
			// from the description list.
			final String[] mapNames = { "tphcm.map", "hanoi.map" };
			final String[] mapDescriptions = {
					LocaleStrings.getHoChiMinh(), LocaleStrings.getHaNoi(),
					LocaleStrings.getDaNang(), LocaleStrings.getVungTau(),
					LocaleStrings.getNhaTrang(), LocaleStrings.getDaLat() };
			final ChoiceItem mapChoice = FormFactory.createChoice(mapForm,
					LocaleStrings.getMapChoice(), mapDescriptions, -1);
			mapForm.setFocus(mapChoice);
			mapForm.softKeyRight = new ActionSequence(LocaleStrings
					.getSelect());
			mapForm.softKeyLeft = new ActionSequence(LocaleStrings.getBack());
			mapForm.softKeyRight.addAction(new MapChooseListener(this,
					mapChoice, mapNames, mapForm));
			mapForm.softKeyLeft.addAction(new ScreenBinding(this, mapForm));
			Display.getInstance().addPage(mapForm);
			Display.getInstance().setCurrentPage(mapForm);
			return;
		}
		if (source.equals(LocaleStrings.getLogout())) {
			this.canvas.worker.logout();
			return;
		}
		if (source.equals(LocaleStrings.getSearchOnline())) {
			// When not logged in, shows a dialog whose Login action runs CloseAction instead of
			// the search.
			if (!this.canvas.worker.loggedIn) {
				final ActionSequence loginAction = new ActionSequence(
						LocaleStrings.getLogin());
				loginAction.addAction(new CloseAction(this));
				Display.getInstance().showDialog(
						new String[] { LocaleStrings.getMustLogin() },
						new ActionSequence(LocaleStrings.getBack()), null,
						loginAction, false);
				return;
			}
			// Existing online results that are not being shown on the map are listed again as page
			// zero, with a zero radius and position. Otherwise a new keyword search is opened.
			if (!this.canvas.worker.resultsOnMap
					&& this.canvas.map.renderer.resultCount > 0) {
				this.showResultList(0, 0, 0);
			} else {
				this.showKeywordSearch();
			}
		} else {
			if (source.equals(LocaleStrings.getUploadPlaces())) {
				final Desktop placeForm = new Desktop();
				final InputField nameField = FormFactory.createField(placeForm,
						LocaleStrings.getName(), null, -1, 0);
				FormFactory.addGap(placeForm, -1);
				final InputField descFld = FormFactory.createField(placeForm,
						LocaleStrings.getDescription(), null, -1, 0);
				FormFactory.addGap(placeForm, -1);
				final InputField addrFld = FormFactory.createField(placeForm,
						LocaleStrings.getAddress(), null, -1, 0);
				placeForm.setFocus(nameField);
				placeForm.softKeyLeft = new ActionSequence(LocaleStrings
						.getOk());
				placeForm.softKeyLeft.addAction(new ScoreListener(this,
						nameField, descFld, addrFld));
				placeForm.softKeyMiddle = new ActionSequence(LocaleStrings
						.getBack());
				placeForm.softKeyMiddle.addAction(new BackAction(this,
						placeForm));
				Display.getInstance().addPage(placeForm);
				Display.getInstance().setCurrentPage(placeForm);
				return;
			}
			if (source.equals(LocaleStrings.getAccountInfo())) {
				// The "connecting" dialog with a Cancel key is shown before the balance request
				// starts.
				Display.getInstance().showDialog(
						new String[] { LocaleStrings.getConnecting() }, null,
						null, new ActionSequence(LocaleStrings.getCancel()),
						true);
				this.canvas.worker.requestBalance();
				return;
			}
			if (source.equals(LocaleStrings.getCurrentPosition())) {
				this.canvas.showCursorPosition();
				return;
			}
			if (source.equals(LocaleStrings.getSearchOffline())) {
				this.showCategoryList();
				return;
			}
			if (source.equals(LocaleStrings.getLogin())) {
				this.showLoginForm();
				return;
			}
		}
	}

	/**
	 * Dispatches a pressed soft key or widget action. The category, street and place checks are
	 * not exclusive, and each compares against actions created by this class. After them the three
	 * form soft keys are checked, so one press can reach more than one branch.
	 */
	public final void onAction(final ActionSequence pressedAction) {
		if (this.categoryList != null) {
			if (pressedAction.equals(this.categoryList.primaryAction)) {
				this.removeWidget(this.categoryList);
				// The selected category's names become the suggestions for the place field, and
				// its abbreviation becomes the label text. A null name list is replaced by an
				// empty array.
				final int selectedType = this.categoryList.getCursor();
				this.canvas.map.renderer.loadCategory(selectedType);
				this.placeLabel.text = this.canvas.map.renderer.typeAbbreviations[LocaleStrings.languageIndex][selectedType];
				this.canvas.map.renderer.getNames(selectedType);
				String[] names = this.canvas.map.renderer
						.getNames(selectedType);
				if (names == null) {
					names = new String[0];
				}
				System.out.println("placeName len : " + names.length);
				this.placeField.setItems(names);
				this.placeField.setText("");
				this.addWidget(this.placeLabel);
				this.addWidget(this.placeField);
				this.setFocus(this.placeField);
				this.canvas.setSize(this.canvas.width,
						this.canvas.height - Display.fontHeight - 5);
			} else {
				if (pressedAction.equals(this.categoryList.tertiaryAction)) {
					try {
						// Clears highlights, copies the check marks back into categoryLoaded and
						// reloads all categories. Any exception is printed, and the canvas is
						// still re-rendered.
						this.canvas.highlightIndices = null;
						System.arraycopy(this.categoryList.getChecked(), 0, this.canvas.map.renderer.categoryLoaded,
								0, this.categoryList.getChecked().length);
						this.canvas.map.renderer.loadAll();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					this.canvas.render(true);
				} else {
					if (pressedAction.equals(this.categoryList.secondaryAction)) {
						this.removeWidget(this.categoryList);
						this.setFocus(this.canvas);
					}
				}
			}
		}
		if (this.streetField != null) {
			if (pressedAction.equals(this.streetField.primaryAction)) {
				this.canvas.setSize(this.canvas.width, this.canvas.height
						+ Display.fontHeight + 5);
				this.removeWidget(this.streetLabel);
				this.removeWidget(this.streetField);
				this.setFocus(this.canvas);
			} else {
				if (pressedAction.equals(this.streetField.tertiaryAction)) {
					this.canvas.setSize(this.canvas.width, this.canvas.height
							+ Display.fontHeight + 5);
					// The selected index is applied to the same grid.names array that
					// initSearchFields gave the field.
					this.canvas
							.selectNamedPlace(this.canvas.map.grid.names[this.streetField
									.getSelectedIndex()]);
					this.removeWidget(this.streetLabel);
					this.removeWidget(this.streetField);
					this.setFocus(this.canvas);
				}
			}
		}
		if (this.placeField != null) {
			if (pressedAction.equals(this.placeField.primaryAction)) {
				this.canvas.setSize(this.canvas.width, this.canvas.height
						+ Display.fontHeight + 5);
				this.removeWidget(this.placeLabel);
				this.removeWidget(this.placeField);
				this.setFocus(this.canvas);
				// Leaving the place bar reloads all categories, after Details loaded only one.
				this.canvas.map.renderer.loadAll();
			} else {
				if (pressedAction.equals(this.placeField.tertiaryAction)) {
					this.canvas.setSize(this.canvas.width, this.canvas.height
							+ Display.fontHeight + 5);
					// The category is read again from categoryList's cursor, so the list must
					// still hold the category chosen with Details when the place was looked up.
					this.canvas.selectPlace(
							this.canvas.map.renderer.getNames(this.categoryList
									.getCursor())[this.placeField
									.getSelectedIndex()],
							this.categoryList.getCursor());
					this.removeWidget(this.placeLabel);
					this.removeWidget(this.placeField);
					this.setFocus(this.canvas);
				}
			}
		}
		if (pressedAction.equals(this.softKeyLeft)) {
			final Vector commands = new Vector();
			// Canvas state 0 offers only the literal load entry and Exit. Any other state offers
			// search by name, account entries that depend on login, settings, help and exit.
			if (this.canvas.state != 0) {
				commands.addElement(LocaleStrings.getFindByName());
				if (this.canvas.worker.loggedIn) {
					commands.addElement(LocaleStrings.getAccountInfo());
					commands.addElement(LocaleStrings.getLogout());
				} else {
					commands.addElement(LocaleStrings.getLogin());
				}
				commands.addElement(LocaleStrings.getSettings());
				commands.addElement(LocaleStrings.getHelp());
				commands.addElement(LocaleStrings.getExit());
			} else {
				commands.addElement("Load map");
				commands.addElement(LocaleStrings.getExit());
			}
			Display.getInstance().showMenu(commands, 0, this);
			return;
		}
		if (pressedAction.equals(this.softKeyMiddle)) {
			final Vector commands = new Vector();
			// In state 0 the middle key does nothing. Otherwise Save Place is offered only when
			// the map is not tilted, and Delete Result is offered when a route, highlights or
			// search results exist.
			if (this.canvas.state != 0) {
				commands.addElement(LocaleStrings.getSetStartPoint());
				commands.addElement(LocaleStrings.getSetEndPoint());
				if (!this.canvas.tilted) {
					commands.addElement(LocaleStrings.getSavePlace());
				}
				if (this.canvas.worker.loggedIn) {
					commands.addElement(LocaleStrings.getUploadPlaces());
				}
				commands.addElement(LocaleStrings.getCurrentPosition());
				if (this.canvas.routeActive
						|| this.canvas.highlightIndices != null
						|| this.canvas.map.renderer.resultCount > 0) {
					commands.addElement(LocaleStrings.getDeleteResult());
				}
				if (this.canvas.routeActive) {
					commands.addElement(LocaleStrings.getMove());
					commands.addElement(LocaleStrings.getViewDetails());
				}
				Display.getInstance().showMenu(commands, 2, this);
				return;
			}
		} else {
			if (pressedAction.equals(this.softKeyRight)) {
				final String online = "Online";
				System.out.println("right command pressed");
				// A right key titled "Online", in any case, opens the account menu.
				if (pressedAction.title.equalsIgnoreCase(online)) {
					final Vector commands = new Vector();
					commands.addElement(LocaleStrings.getAccountInfo());
					commands.addElement(LocaleStrings.getLogout());
					Display.getInstance().showMenu(commands, 1, this);
					return;
				}
				// These == checks match only when the title is the same String object the getter
				// returns, as set in the constructor or by refreshTitle.
				if (pressedAction.title == LocaleStrings.getLogin()) {
					this.showLoginForm();
				} else {
					if (pressedAction.title == LocaleStrings.getSearchPlace()) {
						final Vector commands = new Vector();
						commands.addElement(LocaleStrings.getSearchOffline());
						commands.addElement(LocaleStrings.getSearchOnline());
						Display.getInstance().showMenu(commands, 1, this);
					}
				}
			}
		}
	}

	/**
	 * Shows RequestWorker.priceLabels as a full-screen list. OK passes the list to RedoListener,
	 * and Back closes the page through MessageCloseListener.
	 */
	public final void showPriceList() {
		final Form form = new Form();
		final OptionList priceList = new OptionList(
				RequestWorker.priceLabels, 0, 0, Form.viewWidth,
				Form.viewHeight, 1);
		priceList.resetCursor(0);
		priceList.updateVisibleRows();
		form.addWidget(priceList);
		form.setFocus(priceList);
		form.softKeyLeft = new ActionSequence(LocaleStrings.getBack());
		form.softKeyLeft.addAction(new MessageCloseListener(this, form));
		form.softKeyRight = new ActionSequence(LocaleStrings.getOk());
		form.softKeyRight.addAction(new RedoListener(this, priceList));
		Display.getInstance().addPage(form);
		Display.getInstance().setCurrentPage(form);
	}

	/**
	 * Shows account text in a locked list page, with Back on the left key and Pay (AboutListener)
	 * on the right key.
	 */
	public final void showAccountPage(final String text) {
		final Desktop infoScreen = new Desktop();
		final ListView infoList = new ListView(0, 0, Form.viewWidth,
				Form.viewHeight);
		infoScreen.locked = true;
		infoScreen.addWidget(infoList);
		infoScreen.softKeyLeft = new ActionSequence(LocaleStrings.getBack());
		infoScreen.softKeyLeft.addAction(new BackAction(this,
				infoScreen));
		infoScreen.softKeyRight = new ActionSequence(LocaleStrings.getPay());
		infoScreen.softKeyRight.addAction(new AboutListener(this));
		infoList.addLine(text);
		Display.getInstance().addPage(infoScreen);
		Display.getInstance().setCurrentPage(infoScreen);
		infoScreen.setFocus(infoList);
	}

	/**
	 * Reassigns the middle and right key titles from LocaleStrings so they follow a language
	 * change and match the title comparisons in onAction. The right key is assumed to exist
	 * whenever the middle one does, as the constructor sets both.
	 */
	static void refreshTitle(final GameScreen screen) {
		if (screen.softKeyMiddle != null) {
			screen.softKeyMiddle.title = LocaleStrings.getSelect();
			screen.softKeyRight.title = LocaleStrings.getSearchPlace();
		}
	}

	/**
	 * Opens the registration page: user name, password and confirmation (both in mode 2), full
	 * name and gender. Register hands every field to RegisterAction, and Back uses ItemAction.
	 */
	static void showRegisterForm(final GameScreen screen) {
		final Desktop regScreen = new Desktop();
		final InputField loginFld = FormFactory.createField(regScreen,
				LocaleStrings.getUsername(), null, -1, 0);
		FormFactory.addGap(regScreen, -1);
		final InputField passFld = FormFactory.createField(regScreen,
				LocaleStrings.getPassword(), null, -1, 2);
		FormFactory.addGap(regScreen, -1);
		final InputField pass2Fld = FormFactory.createField(regScreen,
				LocaleStrings.getConfirmPassword(), null, -1, 2);
		FormFactory.addGap(regScreen, -1);
		final InputField fullnameFld = FormFactory.createField(regScreen,
				LocaleStrings.getFullname(), null, -1, 0);
		FormFactory.addGap(regScreen, -1);
		final ChoiceItem genderList = FormFactory.createChoice(regScreen,
				LocaleStrings.getGender(), new String[] {
						LocaleStrings.getMale(), LocaleStrings.getFemale() }, -1);
		FormFactory.addGap(regScreen, -1);
		regScreen.setFocus(loginFld);
		regScreen.softKeyMiddle = new ActionSequence(LocaleStrings
				.getRegister());
		regScreen.softKeyMiddle
				.addAction(new RegisterAction(screen, loginFld, passFld,
						pass2Fld, fullnameFld, genderList));
		regScreen.softKeyLeft = new ActionSequence(LocaleStrings.getBack());
		regScreen.softKeyLeft.addAction(new ItemAction(screen, regScreen));
		Display.getInstance().addPage(regScreen);
		Display.getInstance().setCurrentPage(regScreen);
	}

	/**
	 * Gives code outside this class a way to open the private login form.
	 */
	static void openLoginForm(final GameScreen screen) {
		screen.showLoginForm();
	}

	/**
	 * Stores the keyword in the given screen's private field; getKeyword below reads it back.
	 */
	static void setKeyword(final GameScreen screen, final String keyword) {
		screen.keyword = keyword;
	}

	static String getKeyword(final GameScreen screen) {
		return screen.keyword;
	}
}
