/**
 * Supplies user-interface text in three forms, chosen by one shared static index. Every phrase is
 * a private three-entry String array, and each getter returns the entry at the current
 * languageIndex, so one assignment to languageIndex switches every later lookup at once. Index 0
 * is Vietnamese with diacritics, index 1 is the same Vietnamese in plain ASCII, and index 2 is
 * English. No instance is needed, and a string fetched before the index changes keeps its old
 * language until it is fetched again.
 */
public final class LocaleStrings {

	/**
	 * vietnameseIndex and englishIndex name positions 0 and 2 of every table; position 1, the
	 * unaccented Vietnamese, has no named constant, so selecting it means assigning 1 directly.
	 * languageIndex starts at 0, so before any assignment every getter answers in accented
	 * Vietnamese. All three fields are public and non-final: a value outside 0 to 2 written to
	 * languageIndex makes every later getter throw ArrayIndexOutOfBoundsException, and changing
	 * vietnameseIndex later does not move languageIndex, which copied the value 0 at class
	 * initialisation.
	 */
	public static int vietnameseIndex = 0,
			englishIndex = 2,
			languageIndex = vietnameseIndex;
	/**
	 * Every table keeps the order accented Vietnamese, unaccented Vietnamese, English, and every
	 * getter relies on that order, so a new phrase needs exactly three entries in the same order.
	 * The accented literals are non-ASCII, so the compiler's source encoding has to match the
	 * file's or they turn into wrong characters. Some entries repeat across positions: a few words
	 * read the same in both Vietnamese forms, and the city names are identical in the unaccented
	 * and English forms.
	 */
	private static final String[] select = new String[] { "Chọn", "Chon", "Select" },
			searchStreet = new String[] { "Tìm đường", "Tim duong", "Search Street" },
			searchPlace = new String[] { "Tìm địa điểm", "Tim dia diem", "Search Place" },
			settings = new String[] { "Cấu hình", "Cau hinh", "Settings" },
			setStartPoint = new String[] { "Đặt điểm đầu", "Dat diem dau", "Set Start Point" },
			setEndPoint = new String[] { "Đặt điểm cuối", "Dat diem cuoi", "Set End Point" },
			deleteResult = new String[] { "Xóa kết quả", "Xoa ket qua", "Delete result" },
			name = new String[] { "Tên", "Ten", "Name" },
			back = new String[] { "Trở về", "Tro ve", "Back" },
			search = new String[] { "Tìm", "Tim", "Search" },
			exit = new String[] { "Thoát", "Thoat", "Exit" },
			savePlace = new String[] { "Lưu vị trí", "Luu vi tri", "Save place" },
			move = new String[] { "Di chuyển", "Di chuyen", "Move" },
			save = new String[] { "Lưu", "Luu", "Save" },
			description = new String[] { "Chú thích", "Chu thich", "Description" },
			details = new String[] { "Chi tiết", "Chi tiet", "Details" },
			show = new String[] { "Bật", "Bat", "Show" },
			hide = new String[] { "Tắt", "Tat", "Hide" },
			language = new String[] { "Ngôn ngữ", "Ngon ngu", "Language" },
			showBackground = new String[] { "Hiển thị nền", "Hien thi nen", "Show Background" },
			downloadNewMap = new String[] { "Tải bản đồ mới", "Tai ban do moi", "Download new map" },
			help = new String[] { "Hướng dẫn", "Huong dan", "Help" },
			appCode = new String[] { "VIET", "VIETKD", "ENG" },
			goStraight = new String[] { "Đi thẳng", "Di thang", "Go straight" },
			turnLeft = new String[] { "Rẽ trái", "Re trai", "Turn left" },
			turnRight = new String[] { "Rẽ phải", "Re phai", "Turn right" },
			totalLength = new String[] { "Tổng độ dài là", "Tong do dai la", "Total length is" },
			viewDetails = new String[] { "Xem lộ trình", "Xem lo trinh", "View Details" },
			themeColor = new String[] { "Chọn màu theme", "Chon mau theme", "Choose Theme Color" },
			green = new String[] { "Xanh lá", "Xanh la", "Green" },
			blue = new String[] { "Xanh dương", "Xanh duong", "Blue" },
			pink = new String[] { "Hồng", "Hong", "Pink" },
			gray = new String[] { "Xám", "Xam", "Gray" },
			orange = new String[] { "Cam", "Cam", "Orange" },
			cyan = new String[] { "Xanh ngọc", "Xanh ngoc", "Cyan" },
			red = new String[] { "Đỏ", "Do", "Red" },
			mapColor = new String[] { "Chọn màu bản đồ", "Chon mau ban do", "Choose map color" },
			mapChoice = new String[] { "Chọn bản đồ", "Chon ban do", "Choose Map" },
			hoChiMinh = new String[] { "Hồ Chí Minh", "Ho Chi Minh", "Ho Chi Minh" },
			haNoi = new String[] { "Hà Nội", "Ha Noi", "Ha Noi" },
			daNang = new String[] { "Đà Nẵng", "Da Nang", "Da Nang" },
			vungTau = new String[] { "Vũng Tàu", "Vung Tau", "Vung Tau" },
			nhaTrang = new String[] { "Nha Trang", "Nha Trang", "Nha Trang" },
			daLat = new String[] { "Đà Lạt", "Da Lat", "Da Lat" },
			login = new String[] { "Đăng nhập", "Dang nhap", "Log in" },
			username = new String[] { "Tên đăng nhập", "Ten dang nhap", "Username" },
			password = new String[] { "Mật khẩu", "Mat khau", "Password" },
			noAccount = new String[] { "Bạn chưa có tài khoản ? Đăng ký", "Ban chua co tai khoan ? Dang ky", "Do not have an account ? Register" },
			currentPosition = new String[] { "Chọn vị trí hiện tại của bạn", "Chon vi tri hien tai cua ban", "Choose your current position" },
			cancel = new String[] { "Hủy", "Huy", "Cancel" },
			connecting = new String[] { "Đang kết nối ...", "Dang ket noi ...", "Connecting to server ..." },
			fillInfo = new String[] { "Xin vui lòng nhập đầy đủ thông tin", "Xin vui long nhap day du thong tin", "Please fill all the information" },
			connectionFailed = new String[] { "Kết nối thất bại", "Ket noi that bai", "Connection fail" },
			ok = new String[] { "Đồng ý", "Dong y", "OK" },
			confirmPassword = new String[] { "Nhập lại mật khẩu", "Nhap lai mat khau", "Confirm password" },
			gender = new String[] { "Giới tính", "Gioi tinh", "Gender" },
			female = new String[] { "Nữ", "Nu", "Female" },
			male = new String[] { "Nam", "Nam", "Male" },
			register = new String[] { "Đăng ký", "Dang ky", "Register" },
			connectionFail = new String[] { "Kết nối thất bại", "Ket noi that bai", "Connection fail" },
			success = new String[] { "thành công", "thanh cong", "success" },
			fail = new String[] { "thất bại", "that bai", "fail" },
			checkCredentials = new String[] { "Xin vui lòng kiểm tra lại tên đăng nhập hoặc mật khẩu", "Xin vui long kiem tra lai ten dang nhap hoac mat khau", "Please check your username or password again" },
			logout = new String[] { "Đăng xuất", "Dang xuat", "Log out" },
			result = new String[] { "Kết quả", "Ket qua", "Result" },
			searchOnline = new String[] { "Tìm nâng cao", "Tim nang cao", "Search online" },
			keyword = new String[] { "Từ khóa", "Tu khoa", "Keyword" },
			signedOut = new String[] { "Bạn đã thoát ra", "Ban da thoat ra", "You has been signed out" },
			reenterPasswordWrong = new String[] { "Mật khẩu nhập lại chưa chính xác", "Mat khau nhap lai chua chinh xac", "Re-enter password is not correct" },
			fullname = new String[] { "Họ tên", "Ho ten", "Fullname" },
			usernameTaken = new String[] { "Tên đăng nhập này đã được đăng ký", "Ten dang nhap nay da duoc dang ky", "This username has been registered" },
			resultCount = new String[] { "Số kết quả tìm kiếm được", "So ket qua tim kiem duoc", "Number of search result" },
			options = new String[] { "Lựa chọn", "Lua chon", "Options" },
			findNext = new String[] { "Tìm tiếp", "Tim tiep", "Find Next" },
			findPrevious = new String[] { "Tìm trước", "Tim truoc", "Find previous" },
			goTo = new String[] { "Đi đến", "Di den ", "Go to" },
			uploadPlaces = new String[] { "Upload địa điểm", "Upload dia diem", "Upload places" },
			address = new String[] { "Địa chỉ", "Dia chi", "Address" },
			positionNotUpdated = new String[] { "Vị trí của điểm này chưa được cập nhật", "Vi tri cua diem nay chua duoc cap nhat", "The position of this place has not been updated" },
			findNearby = new String[] { "Tìm địa điểm gần bạn ? ", "Tim dia diem gan ban ? ", "Find places near you ?" },
			findInRadius = new String[] { "Tìm trong bán kính", "Tim trong ban kinh", "Find in radius" },
			finishChoose = new String[] { "Chọn xong", "Chon xong", "Finish choose" },
			type = new String[] { "Loại", "Loai", "Type" },
			all = new String[] { "Tìm tất cả", "Tim tat ca", "All" },
			eatDrink = new String[] { "Ăn uống", "An uong", "Eat and Drink" },
			entertainment = new String[] { "Giải trí", "Giai tri", "Entertainment" },
			shopping = new String[] { "Mua sắm", "Mua sam", "Shopping" },
			bankAtm = new String[] { "Ngân hàng - ATM", "Ngan hang - ATM", "Bank - ATM" },
			traffic = new String[] { "Giao thông", "Giao thong", "Traffic" },
			study = new String[] { "Học hành", "Hoc hanh", "Study" },
			trade = new String[] { "Dịch vụ", "Dich vu", "Trade" },
			company = new String[] { "Cơ quan nhà nước", "Co quan nha nuoc", "Company" },
			religion = new String[] { "Tôn giáo", "Ton giao", "Religion" },
			travelling = new String[] { "Du lịch", "Du lich", "Travelling" },
			transactionFail = new String[] { "Giao dịch thất bại", "Giao dich that bai", "Transaction fail" },
			pay = new String[] { "Nạp", "Nap", "Pay" },
			notEnoughMoney = new String[] { "Bạn không đủ tiền để thực hiện", "Ban khong du tien de thuc hien", "You don't have enough money" },
			pleaseTopUp = new String[] { "Xin vui lòng nạp tiền", "Xin vui long nap tien", "Please ..." },
			youPaid = new String[] { "Bạn đã nạp ", "Ban da nap ", "You has paid " },
			taskCost = new String[] { "Để thực hiện tác vụ này bạn sẽ mất ", "De thuc hien tac vu nay ban se mat ", "This task will cost you " },
			confirmContinue = new String[] { "Bạn có đồng ý không ? ", "Ban co dong y khong ? ", "Do you want to continue ? " },
			accountInfo = new String[] { "Thông tin tài khoản", "Thong tin tai khoan", "Account Info" },
			moneyLeft = new String[] { "Số tiền còn lại trong tài khoản là ", "So tien con lai tron tai khoan la", "The money left is " },
			huni = new String[] { "Huni", "Huni", "Huni" },
			sendingSms = new String[] { "Gửi tin nhắn SMS", "Gui tin nhan SMS", "Sending SMS" },
			notActivated = new String[] { "Tài khoản này chưa được kích hoạt", "Tai khoan nay chua duoc kich hoat", "This account hasn't been activated" },
			pleaseActivate = new String[] { "Xin vui lòng kích hoạt tài khoản", "Xin vui long kich hoat tai khoan", "Please activate it now" },
			activationCost = new String[] { "Chi phí cho một lần kích hoạt là 500 dong", "Chi phi cho mot lan kich hoat la 500 dong", "This will cost 500 VND" },
			searchOffline = new String[] { "Tìm cơ bản", "Tim co ban", "Search offline" },
			mustLogin = new String[] { "Bạn phải đăng nhập", "Ban phai dang nhap", "You have to login" },
			none = new String[] { "Không có", "Khong co", "None" };

	/**
	 * Every getter below follows this pattern: it indexes its table with languageIndex as it
	 * stands at call time, so with languageIndex 2 this returns "Select", and after languageIndex
	 * = 0 the next call returns the accented Vietnamese entry. Nothing is cached, and the returned
	 * String is the literal held in the table.
	 */
	public static String getSelect() {
		return select[languageIndex];
	}

	/**
	 * Reads the searchStreet table, so with languageIndex 2 this returns "Search Street".
	 */
	public static String getFindByName() {
		return searchStreet[languageIndex];
	}

	public static String getSearchPlace() {
		return searchPlace[languageIndex];
	}

	public static String getSettings() {
		return settings[languageIndex];
	}

	public static String getSetStartPoint() {
		return setStartPoint[languageIndex];
	}

	public static String getSetEndPoint() {
		return setEndPoint[languageIndex];
	}

	public static String getDeleteResult() {
		return deleteResult[languageIndex];
	}

	public static String getName() {
		return name[languageIndex];
	}

	public static String getBack() {
		return back[languageIndex];
	}

	public static String getSearch() {
		return search[languageIndex];
	}

	public static String getExit() {
		return exit[languageIndex];
	}

	public static String getSavePlace() {
		return savePlace[languageIndex];
	}

	public static String getMove() {
		return move[languageIndex];
	}

	public static String getSave() {
		return save[languageIndex];
	}

	public static String getDescription() {
		return description[languageIndex];
	}

	public static String getDetails() {
		return details[languageIndex];
	}

	public static String getShow() {
		return show[languageIndex];
	}

	public static String getHide() {
		return hide[languageIndex];
	}

	/**
	 * The label for the language setting is itself shown in the selected language, so with
	 * languageIndex 2 it reads "Language", and after switching to 0 it reads the accented
	 * Vietnamese word.
	 */
	public static String getLanguage() {
		return language[languageIndex];
	}

	public static String getShowBackground() {
		return showBackground[languageIndex];
	}

	public static String getDownloadNewMap() {
		return downloadNewMap[languageIndex];
	}

	public static String getHelp() {
		return help[languageIndex];
	}

	/**
	 * appCode holds short codes rather than display phrases: languageIndex 0, 1 or 2 returns
	 * "VIET", "VIETKD" or "ENG", one for each language form.
	 */
	public static String getAppCode() {
		return appCode[languageIndex];
	}

	/**
	 * Takes the index as an argument instead of reading languageIndex, so it reports the code of
	 * any form without touching the shared setting. getAppCode(englishIndex) returns "ENG" even
	 * while languageIndex is 0. An argument outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getAppCode(int language) {
		return appCode[language];
	}

	public static String getGoStraight() {
		return goStraight[languageIndex];
	}

	public static String getTurnLeft() {
		return turnLeft[languageIndex];
	}

	public static String getTurnRight() {
		return turnRight[languageIndex];
	}

	/**
	 * The phrase carries no trailing space and no value, so a length appended to it needs its own
	 * separator.
	 */
	public static String getTotalLength() {
		return totalLength[languageIndex];
	}

	public static String getViewDetails() {
		return viewDetails[languageIndex];
	}

	public static String getThemeColor() {
		return themeColor[languageIndex];
	}

	public static String getGreen() {
		return green[languageIndex];
	}

	public static String getBlue() {
		return blue[languageIndex];
	}

	public static String getGray() {
		return gray[languageIndex];
	}

	public static String getOrange() {
		return orange[languageIndex];
	}

	public static String getMapColor() {
		return mapColor[languageIndex];
	}

	public static String getMapChoice() {
		return mapChoice[languageIndex];
	}

	/**
	 * For the city names, entries 1 and 2 are identical, so the unaccented Vietnamese and English
	 * settings show the same text; only index 0 differs, by its diacritics.
	 */
	public static String getHoChiMinh() {
		return hoChiMinh[languageIndex];
	}

	public static String getHaNoi() {
		return haNoi[languageIndex];
	}

	public static String getDaNang() {
		return daNang[languageIndex];
	}

	public static String getVungTau() {
		return vungTau[languageIndex];
	}

	public static String getNhaTrang() {
		return nhaTrang[languageIndex];
	}

	public static String getDaLat() {
		return daLat[languageIndex];
	}

	/**
	 * Login, username and password labels use the same lookup; with languageIndex 1 they come back
	 * in ASCII form, such as "Dang nhap", "Ten dang nhap" and "Mat khau".
	 */
	public static String getLogin() {
		return login[languageIndex];
	}

	public static String getUsername() {
		return username[languageIndex];
	}

	public static String getPassword() {
		return password[languageIndex];
	}

	/**
	 * The whole prompt, question mark and register wording included, is a single entry, so it
	 * comes back as one string rather than being built from the separate register label.
	 */
	public static String getNoAccount() {
		return noAccount[languageIndex];
	}

	public static String getCurrentPosition() {
		return currentPosition[languageIndex];
	}

	public static String getCancel() {
		return cancel[languageIndex];
	}

	public static String getConnecting() {
		return connecting[languageIndex];
	}

	public static String getFillInfo() {
		return fillInfo[languageIndex];
	}

	public static String getOk() {
		return ok[languageIndex];
	}

	public static String getConfirmPassword() {
		return confirmPassword[languageIndex];
	}

	public static String getGender() {
		return gender[languageIndex];
	}

	public static String getFemale() {
		return female[languageIndex];
	}

	public static String getMale() {
		return male[languageIndex];
	}

	public static String getRegister() {
		return register[languageIndex];
	}

	public static String getConnectionFail() {
		return connectionFail[languageIndex];
	}

	public static String getSuccess() {
		return success[languageIndex];
	}

	public static String getFail() {
		return fail[languageIndex];
	}

	public static String getCheckCredentials() {
		return checkCredentials[languageIndex];
	}

	public static String getLogout() {
		return logout[languageIndex];
	}

	public static String getSearchOnline() {
		return searchOnline[languageIndex];
	}

	public static String getKeyword() {
		return keyword[languageIndex];
	}

	public static String getSignedOut() {
		return signedOut[languageIndex];
	}

	public static String getReenterPasswordWrong() {
		return reenterPasswordWrong[languageIndex];
	}

	public static String getFullname() {
		return fullname[languageIndex];
	}

	public static String getUsernameTaken() {
		return usernameTaken[languageIndex];
	}

	public static String getResultCount() {
		return resultCount[languageIndex];
	}

	public static String getOptions() {
		return options[languageIndex];
	}

	public static String getFindNext() {
		return findNext[languageIndex];
	}

	public static String getFindPrevious() {
		return findPrevious[languageIndex];
	}

	public static String getGoTo() {
		return goTo[languageIndex];
	}

	public static String getUploadPlaces() {
		return uploadPlaces[languageIndex];
	}

	public static String getAddress() {
		return address[languageIndex];
	}

	public static String getPositionNotUpdated() {
		return positionNotUpdated[languageIndex];
	}

	/**
	 * Both Vietnamese entries end with " ? " including a trailing space, while the English entry
	 * ends with "?" and no space, so text appended directly after it is spaced differently
	 * depending on languageIndex.
	 */
	public static String getFindNearby() {
		return findNearby[languageIndex];
	}

	public static String getFindInRadius() {
		return findInRadius[languageIndex];
	}

	public static String getFinishChoose() {
		return finishChoose[languageIndex];
	}

	public static String getType() {
		return type[languageIndex];
	}

	public static String getAll() {
		return all[languageIndex];
	}

	/**
	 * Each place-category label from here to getTravelling is a plain lookup; for example, with
	 * languageIndex 2 getBankAtm returns "Bank - ATM", and the hyphen and spaces belong to the
	 * stored text in every form.
	 */
	public static String getEatDrink() {
		return eatDrink[languageIndex];
	}

	public static String getEntertainment() {
		return entertainment[languageIndex];
	}

	public static String getShopping() {
		return shopping[languageIndex];
	}

	public static String getBankAtm() {
		return bankAtm[languageIndex];
	}

	public static String getTraffic() {
		return traffic[languageIndex];
	}

	public static String getStudy() {
		return study[languageIndex];
	}

	public static String getTrade() {
		return trade[languageIndex];
	}

	public static String getCompany() {
		return company[languageIndex];
	}

	public static String getReligion() {
		return religion[languageIndex];
	}

	public static String getTravelling() {
		return travelling[languageIndex];
	}

	public static String getTransactionFail() {
		return transactionFail[languageIndex];
	}

	public static String getPay() {
		return pay[languageIndex];
	}

	public static String getNotEnoughMoney() {
		return notEnoughMoney[languageIndex];
	}

	public static String getPleaseTopUp() {
		return pleaseTopUp[languageIndex];
	}

	/**
	 * All three entries end with a space, so an amount concatenated directly after the returned
	 * text is already separated from it: getYouPaid() + 500 gives "You has paid 500" at index 2.
	 */
	public static String getYouPaid() {
		return youPaid[languageIndex];
	}

	/**
	 * As with getYouPaid, each entry ends in a space, so a cost can be appended directly.
	 */
	public static String getTaskCost() {
		return taskCost[languageIndex];
	}

	/**
	 * Every entry ends with a question mark followed by a space, so a following sentence can be
	 * appended without adding a separator.
	 */
	public static String getConfirmContinue() {
		return confirmContinue[languageIndex];
	}

	public static String getAccountInfo() {
		return accountInfo[languageIndex];
	}

	public static String getMoneyLeft() {
		return moneyLeft[languageIndex];
	}

	/**
	 * All three entries are the same word, so this returns "Huni" whatever languageIndex holds, as
	 * long as it lies in 0 to 2.
	 */
	public static String getHuni() {
		return huni[languageIndex];
	}

	public static String getSendingSms() {
		return sendingSms[languageIndex];
	}

	public static String getNotActivated() {
		return notActivated[languageIndex];
	}

	public static String getPleaseActivate() {
		return pleaseActivate[languageIndex];
	}

	/**
	 * The amount is written into each string rather than passed in, so a different price means
	 * editing all three entries; the English entry gives it in VND, while the Vietnamese entries
	 * say dong.
	 */
	public static String getActivationCost() {
		return activationCost[languageIndex];
	}

	public static String getSearchOffline() {
		return searchOffline[languageIndex];
	}

	public static String getMustLogin() {
		return mustLogin[languageIndex];
	}

	/**
	 * Like every getter here, this does no bounds check before the lookup, so a languageIndex
	 * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getNone() {
		return none[languageIndex];
	}
}
