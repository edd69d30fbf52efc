/*
 * Handles user account work for the board app: login, logout, profile and city changes, and
 * building lists of boards (groups, subjects, built-in forums, provinces, cities), each marked
 * with whether the user has saved it. Network calls go through UserAPI. UserDAO, BoardDAO and
 * FormstDAO keep users, saved boards and cached group rows locally, and SessionModel holds the
 * logged-in user in memory. The list builders share one pattern: load the user's saved boards,
 * build fresh Board objects, then flag each one by matching it against the saved list. Methods
 * that touch the SessionModel user depend on a successful login having filled the session first.
 */
package net.nornenex.app.bbs.service;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;
import net.nornenex.app.bbs.model.City;
import net.nornenex.app.bbs.model.Data;
import net.nornenex.app.bbs.model.Forms;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.GroupListParam;
import net.nornenex.app.bbs.model.param.UserDetailParam;
import net.nornenex.app.bbs.model.param.UserLoginParam;
import net.nornenex.app.bbs.model.param.UserModifyParam;
import net.nornenex.app.bbs.model.param.UserModifyResult;
import net.nornenex.app.bbs.model.param.UserPostsParam;
import net.nornenex.app.bbs.model.param.UserTopicsParam;
import net.nornenex.app.bbs.model.result.GroupListResult;
import net.nornenex.app.bbs.model.result.SubjectListResult;
import net.nornenex.app.bbs.model.result.UserDetailResult;
import net.nornenex.app.bbs.model.result.UserLoginResult;
import net.nornenex.app.bbs.model.result.UserPostsResult;
import net.nornenex.app.bbs.model.result.UserTopicsResult;
import net.nornenex.app.bbs.model.result.data.Subject;
import net.nornenex.app.bbs.model.result.data.User;
import net.nornenex.app.bbs.model.result.data.UserGroup;
import net.nornenex.app.bbs.service.api.UserAPI;
import net.nornenex.app.bbs.service.dao.BoardDAO;
import net.nornenex.app.bbs.service.dao.FormstDAO;
import net.nornenex.app.bbs.service.dao.UserDAO;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.Md5Util;

/**
 * Holds one client per data source; every instance reassigns the shared static boardDAO from its
 * own context, and all other fields belong to the instance.
 */
public class UserService {
    private Context mContext;
    private UserAPI userApi;
    /**
     * Static so the static city helpers at the end of the class can reach it; only the constructor
     * assigns it, so each new instance replaces the DAO that earlier instances and the static
     * methods use.
     */
    private static BoardDAO boardDAO;
    private UserDAO userDAO;
    private FormstDAO formstDAO;
    private CommonService commonService;

    /**
     * All collaborators are created here and never replaced, so the context passed in is the one
     * every DAO and CommonService works with.
     */
    public UserService(Context context) {
        mContext = context;
        userApi = new UserAPI();
        userDAO = new UserDAO(context);
        boardDAO = new BoardDAO(context);
        formstDAO = new FormstDAO(context);
        commonService = new CommonService(context);
    }

    /**
     * 用户登录
     *
     * @param username
     * @param password
     * @param isAutoLogin
     * @param context
     * @return
     * @throws Exception
     */
    public UserLoginResult login(String username, String password, boolean isAutoLogin, Context
            context) throws Exception {
        // The request carries the MD5 digest of the password from Md5Util, not the text the caller
        // passed.
        UserLoginParam userParam4Login = new UserLoginParam();
        userParam4Login.setUserName(username);
        userParam4Login.setPassword(Md5Util.MD5Encode(password));

        // Parses the JSON returned by the user/login endpoint. Every later step sits inside the
        // success check, so a rejected login leaves the session, the user table and the saved
        // boards unchanged.
        UserLoginResult userResult = UserLoginResult.jsonToObject(userApi
                .login("user/login", userParam4Login), UserLoginResult.class);

        if (userResult.isSuccess()) {
            // A new Data object replaces the session's data as a whole, so anything held by the
            // previous session Data is dropped before the login flag is set on the new one.
            Data data = new Data();
            data.setUser(userResult.getData());
            SessionModel.getSessionModel().setData(data);
            SessionModel.getSessionModel().getData().setIsLogin(true);

            // 存user DB
            User user = userDAO.get(userResult.getData().getUserID());
            // Null means no local row exists for this user ID. A new row is built from the server
            // fields, with picture auto-download switched on and the row marked as the current
            // user.
            if (user == null) {
                // 首次登陆和签退后都需要执行此处
                user = new User();
                user.setCityID(userResult.getData().getCityID());
                user.setCityName(userResult.getData().getCityName());
                user.setFace(userResult.getData().getFace());
                user.setUserID(userResult.getData().getUserID());
                user.setUserName(userResult.getData().getUserName());
                user.setAutoLogin(isAutoLogin);
                user.setCurrUser(true);
                user.setPassword(password);
                user.setAutoDownPic(true);

                userDAO.insert(user);

                // 首次登陆和签退后保存 自动下载图片 选项
                SessionModel.getSessionModel().getData().getUser().setAutoDownPic
                        (user.getAutoDownPic());
            } else {
                // For a user already in the table, the saved auto-download choice is copied into
                // the session before the row is refreshed, so the local preference survives a new
                // login while the profile fields are overwritten from the server reply.
                SessionModel.getSessionModel().getData().getUser().setAutoDownPic(user
                        .getAutoDownPic());
                // 之前登陆过
                user.setCityID(userResult.getData().getCityID());
                user.setCityName(userResult.getData().getCityName());
                user.setFace(userResult.getData().getFace());
                user.setUserID(userResult.getData().getUserID());
                user.setUserName(userResult.getData().getUserName());
                user.setAutoLogin(isAutoLogin);
                user.setPassword(password);
                user.setAutoLogin(isAutoLogin);

                userDAO.update(user);
            }
            // 把其他用户的 CurrUser 值修改为 false
            userDAO.updateOtherCurrUser(user.getUserID());

            // City boards are reconciled only when the server sent a non-empty city name; for
            // example, a cityName of "" skips the whole block and leaves the saved board list as
            // it was.
            if (userResult.getData().getCityName() != null && !userResult.getData().getCityName()
                    .equals("")) {
                // 更新城市区域的数据
                List<Board> boardList = boardDAO.getBoardByUserID(String.valueOf(userResult
                        .getData().getUserID()));

                boolean hasCurrentCity = false;// 是否存在当前城市

                // A city counts as already saved when a CITY board has a non-null key and a name
                // exactly equal to the server's city name; the first match ends the scan.
                for (Board borad : boardList) {
                    if (borad.getBoardType() == BoardType.CITY && borad.getBoardKey() != null &&
                            borad.getBoardName().equals(userResult.getData().getCityName())) {
                        // 如果存在当前城市数据，不用再添加
                        hasCurrentCity = true;
                        break;
                    }
                }

                if (!hasCurrentCity) {    //保存当前城市
                    // The key is the slug of the first City that the keyword search returns, so
                    // the search must find at least one city or get(0) throws and the exception
                    // leaves login.
                    Board board = new Board();
                    //Slug根据城市名搜索转换而来
                    String boardKey = City.searchByKeyword(userResult.getData().getCityName())
                            .get(0).getSlug();
                    board.setBoardKey(boardKey);
                    board.setBoardName(userResult.getData().getCityName());
                    board.setBoardType(BoardType.CITY);
                    board.setIsStored(true);
                    board.setUpdateTime(System.currentTimeMillis());

                    // Inserts at index 2 instead of appending, which puts the city third in the
                    // saved order; the list needs at least two boards already, or add throws
                    // IndexOutOfBoundsException.
                    boardList.add(2, board);
                }

                // The whole list goes back to the DAO, unchanged boards included, keyed by the
                // user ID as a string.
                boardDAO.reSave(boardList, "" + user.getUserID());
            }
        }
        // Returned whether or not the login succeeded, so callers must check isSuccess themselves.
        return userResult;
    }

    /**
     * Runs the same city reconciliation as login, for any user ID and city name the caller gives.
     * The getUserModify overloads call it before the server request, so the saved boards change
     * even if the server later rejects the update.
     */
    public void updateCurrentCity(int userID, String cityName) {
        // 更新城市区域的数据
        List<Board> boardList = boardDAO.getBoardByUserID(String.valueOf(userID));

        boolean hasCurrentCity = false;// 是否存在当前城市

        for (Board borad : boardList) {
            // Matching is by exact name on CITY boards with a non-null key, as in login.
            if (borad.getBoardType() == BoardType.CITY && borad.getBoardKey() != null &&
                    borad.getBoardName().equals(cityName)) {
                // 如果存在当前城市数据，不用再添加
                hasCurrentCity = true;
                break;
            }
        }

        if (!hasCurrentCity) {    //保存当前城市
            Board board = new Board();
            // Takes the slug of the first keyword match; an empty search result makes get(0) throw
            // before anything is saved.
            String boardKey = City.searchByKeyword(cityName).get(0).getSlug();
            board.setBoardKey(boardKey);
            board.setBoardName(cityName);
            board.setBoardType(BoardType.CITY);
            board.setIsStored(true);
            board.setUpdateTime(System.currentTimeMillis());

            // Same index-2 insertion as in login, with the same need for at least two saved
            // boards.
            boardList.add(2, board);
        }

        boardDAO.reSave(boardList, "" + userID);
    }

    /**
     * 更新当前用户信息
     *
     * @param user
     */
    public void updateUser(User user) {
        // Writes the object back as it is; logOut changes a row it got from userDAO and then calls
        // this.
        userDAO.update(user);
    }

    /**
     * 查询当前登录用户
     */
    public User getCurrUser() {
        // Reads the row flagged as current user from the local table and does not look at
        // SessionModel.
        User user = userDAO.getCurrUser();
        return user;
    }

    /**
     * 退出登录
     *
     * @return
     */
    public boolean logOut() {
        // With no current-user row only the session is cleared. Otherwise the row keeps its data
        // but loses auto-login and current-user status before the session is destroyed.
        User user = userDAO.getCurrUser();
        if (user != null) {
            // 设置退出后自动登录为false
            user.setAutoLogin(false);
            // 设置退出后为非当前用户
            user.setCurrUser(false);

            updateUser(user);
        }
        // 删除user对象
        SessionModel.destory();

        // Always true, so callers cannot tell whether a user row existed.
        return true;
    }


    /**
     * 取当前用户的群组列表(参加的圈子)
     *
     * @param userID
     * @param fromLocal true 从缓存中取，false 从网络中更新
     * @return
     * @throws Exception
     */
    public GroupListResult getGroupList(int userID, boolean fromLocal) throws Exception {
        // Starts from a new result so that, when the cache holds no rows, the caller gets a result
        // whose success flag and data are left at their GroupListResult defaults.
        GroupListResult result = new GroupListResult();
        List<UserGroup> userGroups = new ArrayList<UserGroup>();

        if (fromLocal) { //从缓存中取
            List<Forms> tempsForms = new ArrayList<Forms>();
            // Cached groups are Forms rows tagged with the type "group"; only the ID and name are
            // copied back into UserGroup objects.
            tempsForms = formstDAO.getFormsListByUserIDAndType(userID, "group");

            if (tempsForms != null && tempsForms.size() > 0) {
                // 把数据移出工作表
                for (Forms forms : tempsForms) {
                    UserGroup userGroup = new UserGroup();
                    userGroup.setGroupID(forms.getGroupID());
                    userGroup.setGroupName(forms.getGroupName());
                    userGroups.add(userGroup);
                }

                result.setData(userGroups);
                result.setSuccess((userGroups != null || userGroups.size() > 0));
                result.setErrorMessage(result.isSuccess() ? "" : "暂无缓存");
            }
        } else {
            // The network path replaces the starting result with whatever the API returns,
            // failures included.
            GroupListParam param = new GroupListParam(userID);
            result = userApi.getGroupList(param);

            // The cache is rewritten only for a successful, non-empty reply. An empty or failed
            // reply leaves the old rows in place, so the local path keeps serving the last good
            // list.
            if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                userGroups = result.getData();
                // 先清空表，再把列表数据写到工作表里面
                formstDAO.deleteByUserIDAndType(userID, "group");

                // Rows are inserted one per group after the delete above; deleting first keeps
                // rows from piling up across refreshes.
                for (UserGroup userGroup : userGroups) {
                    Forms forms = new Forms();
                    forms.setGroupID(userGroup.getGroupID());
                    forms.setGroupName(userGroup.getGroupName());
                    forms.setUserID(userID);
                    forms.setType("group");

                    formstDAO.insert(forms);
                }
            }
        }

        return result;
    }

    /**
     * 取当前用户的群组列表(参加的圈子)
     *
     * @param userID
     * @return
     * @throws Exception
     */
    public GroupListResult getGroupList(int userID) throws Exception {
        // Chooses the source from connectivity instead of a flag. With no network it serves the
        // cached "group" rows; otherwise it queries the API and rewrites the cache the same way
        // the two-argument overload does.
        GroupListResult result = new GroupListResult();
        List<UserGroup> userGroups = new ArrayList<UserGroup>();

        if (!CommonUtils.isNetworkAvailable(mContext)) { //非联网状态
            List<Forms> tempsForms = new ArrayList<Forms>();
            tempsForms = formstDAO.getFormsListByUserIDAndType(userID, "group");

            if (tempsForms != null && tempsForms.size() > 0) {
                // 把数据移出工作表
                for (Forms forms : tempsForms) {
                    UserGroup userGroup = new UserGroup();
                    userGroup.setGroupID(forms.getGroupID());
                    userGroup.setGroupName(forms.getGroupName());
                    userGroups.add(userGroup);
                }

                result.setData(userGroups);
                result.setSuccess((userGroups != null || userGroups.size() > 0));
                result.setErrorMessage(result.isSuccess() ? "" : "暂无缓存");
            }
        } else {
            GroupListParam param = new GroupListParam(userID);
            result = userApi.getGroupList(param);

            if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                userGroups = result.getData();
                // 先清空表，再把列表数据写到工作表里面
                formstDAO.deleteByUserIDAndType(userID, "group");

                for (UserGroup userGroup : userGroups) {
                    Forms forms = new Forms();
                    forms.setGroupID(userGroup.getGroupID());
                    forms.setGroupName(userGroup.getGroupName());
                    forms.setUserID(userID);
                    forms.setType("group");

                    formstDAO.insert(forms);
                }
            }
        }

        return result;
    }

    /**
     * 获取用户详细信息
     *
     * @param userID
     * @return
     * @throws Exception
     */
    public UserDetailResult getUserDetailInfo(int userID) throws Exception {
        // Passes the request straight through to the API; nothing is cached or written to the
        // session.
        UserDetailParam param = new UserDetailParam(userID);
        UserDetailResult result = userApi.getUserDetail(param);

        return result;
    }

    /**
     * 更新用户资料
     *
     * @param param
     * @return
     */
    public UserModifyResult getUserModify(UserModifyParam param) throws Exception {
        // Sends the change to the server without touching local tables or the session.
        UserModifyResult result = userApi.modifyUserInfo(param);

        return result;
    }


    public UserModifyResult getUserModify(UserModifyParam param, String cityName) throws
            Exception {
        // Saved city boards are updated first, so an exception from updateCurrentCity stops the
        // call before any request is sent.
        updateCurrentCity(param.getUserID(), cityName);
        return this.getUserModify(param);
    }

    /**
     * 更新用户所在城市
     *
     * @param regionID  ID
     * @param userID    用户ID
     * @param cityName cityName
     * @return
     * @throws Exception
     */
    public UserModifyResult getUserModify(int regionID, int userID, String cityName) throws Exception {
        // Only the region and user ID are set, so the request carries just the city change.
        UserModifyParam param = new UserModifyParam();
        param.setRegionID("" + regionID);
        param.setUserID(userID);

        //保存数据库缓存
        updateCurrentCity(param.getUserID(), cityName);
        // The session user is changed before the server replies, so the in-memory city shows the
        // new choice even if the request fails; this needs a session user already set by login.
        SessionModel.getSessionModel().getData().getUser().setCityID(regionID);
        SessionModel.getSessionModel().getData().getUser().setCityName(cityName);

        UserModifyResult result = this.getUserModify(param);

        return result;
    }

    /**
     * 获取用户的主题
     *
     * @return
     * @throws Exception
     */
    public UserTopicsResult getUserTopics(int userID, int pageNo, int pageSize) throws Exception {
        // pageNo and pageSize are passed through unchanged; no range check happens here.
        UserTopicsParam param = new UserTopicsParam(userID, pageNo, pageSize);

        UserTopicsResult result = userApi.getUserTopics(param);
        return result;
    }

    /**
     * 获取用户的回复列表
     *
     * @return
     * @throws Exception
     */
    public UserPostsResult getUserPosts(int userID, int pageNo, int pageSize) throws Exception {
        UserPostsParam param = new UserPostsParam(userID, pageNo, pageSize);

        // Same pass-through as getUserTopics, for the user's replies.
        UserPostsResult result = userApi.getUserPosts(param);
        return result;
    }

    /**
     * 取省份列表（格式 Board）
     *
     * @param userID
     * @return
     */
    public List<Board> getProvinceList(int userID) {
        // Wraps each province as a CITY board keyed by its province ID. No saved-board lookup is
        // made, so isStored keeps its Board default.
        List<Board> cityData = new ArrayList<Board>();

        List<City> cityList = City.getProvinceList();
        for (City city : cityList) {
            Board board = new Board();

            board.setBoardKey(city.getProvinceID());
            board.setBoardName(city.getProvince());
            board.setBoardType(BoardType.CITY);

            cityData.add(board);
        }
        return cityData;
    }


    /**
     * 取任意用户参与的圈子的列表（条目存储本地）
     *
     * @param userID 用于取保存的条目
     * @return
     */
    public List<Board> getForumListFromLocal(int userID) {
        // Builds the full board list from cached group and subject data only: joined groups, then
        // subjects, then built-in forums, then provinces, each of the first three flagged against
        // the user's saved boards.
        List<Board> result = new ArrayList<Board>();

        // 取保存的条目
        List<Board> storedBoradList = boardDAO.getBoardByUserID(String.valueOf(userID));

        // 讨论区（圈子）
        List<Board> groupData = new ArrayList<Board>();
        try {
            // An exception while reading groups is logged and swallowed, so the method still
            // returns the other sections with an empty group section.
            GroupListResult groupResult = this.getGroupList(userID, true);
            if (groupResult != null && groupResult.isSuccess() && groupResult.getData().size() >
                    0) {
                List<UserGroup> userGroups = groupResult.getData();
                for (UserGroup userGroup : userGroups) {
                    Board board = new Board();
                    board.setBoardKey(String.valueOf(userGroup.getGroupID()));
                    board.setBoardName(userGroup.getGroupName());
                    board.setBoardType(BoardType.GROUP);
                    // 比较保存boradlist 比较是否开启
                    for (Board storedBorad : storedBoradList) {
                        if (storedBorad.getBoardType() == BoardType.GROUP &&
                                storedBorad.getBoardKey().equals(String.valueOf(userGroup
                                        .getGroupID()))) {

                            board.setIsStored(true);
                            break;
                        } else {
                            board.setIsStored(false);
                        }
                    }

                    groupData.add(board);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("public List<Board> getForumList(int userID)", "getGroupList(userID)出错");
        }


        // 讨论区（Subject）
        List<Board> subjectData = new ArrayList<Board>();
        try {
            SubjectListResult subjectListResult = commonService.getSubjectList(userID, true);
            if (subjectData != null && subjectListResult.isSuccess() && subjectListResult
                    .getData().size() > 0) {
                List<Subject> subjects = subjectListResult.getData();
                for (Subject subject : subjects) {
                    Board borad = new Board();
                    borad.setBoardKey(subject.getSlug());
                    borad.setBoardName(subject.getTitle());
                    borad.setBoardType(BoardType.SUBJECT);
                    // 比较保存boradlist 比较是否开启
                    for (Board storedBorad : storedBoradList) {
                        // A subject matches when the saved key ends with the slug, not only when
                        // they are equal; for example, a saved key "abc-news" matches the slug
                        // "news".
                        if (storedBorad.getBoardType() == BoardType.SUBJECT &&
                                storedBorad.getBoardKey().endsWith(String.valueOf(subject
                                        .getSlug()))) {
                            borad.setIsStored(true);
                            break;
                        } else {
                            borad.setIsStored(false);
                        }
                    }

                    subjectData.add(borad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("public List<Board> getForumList(int userID)", "getSubjectList()出错");
        }


        // 取框架论坛列表
        List<Board> allForum = Board.getForumList();

        // 比较保存boradlist 比较是否开启
        for (Board board : allForum) {
            // Built-in forums are matched by name rather than by key, and the objects from
            // Board.getForumList are flagged in place.
            for (Board storedBorad : storedBoradList) {
                if (storedBorad.getBoardType() == BoardType.FORUM &&
                        storedBorad.getBoardName()
                                .equals(board.getBoardName())) {

                    board.setIsStored(true);
                    break;
                } else {
                    board.setIsStored(false);
                }
            }
        }

        // 全部省份
        List<Board> cityData = new ArrayList<Board>();
        // Provinces are added without saved-board flags, as in getProvinceList.
        List<City> cityList = City.getProvinceList();
        for (City city : cityList) {
            Board board = new Board();

            board.setBoardKey(city.getProvinceID());
            board.setBoardName(city.getProvince());
            board.setBoardType(BoardType.CITY);

            cityData.add(board);
        }

        //城市上方排放用户参与的圈子、讨论区
        result.addAll(groupData);
        // The order of these addAll calls fixes where each section sits, so every section's
        // position depends on the sizes of the sections before it.
        result.addAll(subjectData);
        result.addAll(allForum);
        result.addAll(cityData);

        return result;
    }


    /**
     * 取任意用户参与的圈子的列表（更新网络）
     *
     * @param userID 用于取保存的条目
     * @return
     */
    public List<Board> getForumListFromNet(int userID) {
        // Assembles the same four sections as getForumListFromLocal, but groups and subjects come
        // from the network; the group call also rewrites the local group cache when the reply is
        // non-empty.
        List<Board> result = new ArrayList<Board>();

        // 取保存的条目
        List<Board> storedBoradList = boardDAO.getBoardByUserID(String.valueOf(userID));

        // 讨论区（圈子）
        List<Board> groupData = new ArrayList<Board>();
        try {
            // A network failure is logged and swallowed here, leaving the group section empty
            // instead of failing the whole list.
            GroupListResult groupResult = this.getGroupList(userID, false);
            if (groupResult != null && groupResult.isSuccess() && groupResult.getData().size() >
                    0) {
                List<UserGroup> userGroups = groupResult.getData();
                for (UserGroup userGroup : userGroups) {
                    Board board = new Board();
                    board.setBoardKey(String.valueOf(userGroup.getGroupID()));
                    board.setBoardName(userGroup.getGroupName());
                    board.setBoardType(BoardType.GROUP);
                    // 比较保存boradlist 比较是否开启
                    for (Board storedBorad : storedBoradList) {
                        if (storedBorad.getBoardType() == BoardType.GROUP &&
                                storedBorad.getBoardKey().equals(String.valueOf(userGroup
                                        .getGroupID()))) {

                            board.setIsStored(true);
                            break;
                        } else {
                            board.setIsStored(false);
                        }
                    }

                    groupData.add(board);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("public List<Board> getForumList(int userID)", "getGroupList(userID)出错");
        }

        // 讨论区（Subject）
        List<Board> subjectData = new ArrayList<Board>();
        try {
            // Subject failures are caught the same way, so forums and provinces are still
            // returned.
            SubjectListResult subjectListResult = commonService.getSubjectList(userID, false);
            if (subjectData != null && subjectListResult.isSuccess() && subjectListResult
                    .getData().size() > 0) {
                List<Subject> subjects = subjectListResult.getData();
                for (Subject subject : subjects) {
                    Board borad = new Board();
                    borad.setBoardKey(subject.getSlug());
                    borad.setBoardName(subject.getTitle());
                    borad.setBoardType(BoardType.SUBJECT);
                    // 比较保存boradlist 比较是否开启
                    for (Board storedBorad : storedBoradList) {
                        // Suffix match on the saved key, as in the local variant.
                        if (storedBorad.getBoardType() == BoardType.SUBJECT &&
                                storedBorad.getBoardKey().endsWith(String.valueOf(subject
                                        .getSlug()))) {
                            borad.setIsStored(true);
                            break;
                        } else {
                            borad.setIsStored(false);
                        }
                    }

                    subjectData.add(borad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("public List<Board> getForumList(int userID)", "getSubjectList()出错");
        }

        // 取框架论坛列表
        List<Board> allForum = Board.getForumList();

        // 比较保存boradlist 比较是否开启
        for (Board board : allForum) {
            for (Board storedBorad : storedBoradList) {
                // Forums are matched by name, as in the local variant.
                if (storedBorad.getBoardType() == BoardType.FORUM &&
                        storedBorad.getBoardName()
                                .equals(board.getBoardName())) {

                    board.setIsStored(true);
                    break;
                } else {
                    board.setIsStored(false);
                }
            }
        }

        // 全部省份
        List<Board> cityData = new ArrayList<Board>();
        List<City> cityList = City.getProvinceList();
        for (City city : cityList) {
            Board board = new Board();

            board.setBoardKey(city.getProvinceID());
            board.setBoardName(city.getProvince());
            board.setBoardType(BoardType.CITY);

            cityData.add(board);
        }

        //城市上方排放用户参与的圈子、讨论区
        result.addAll(groupData);
        result.addAll(subjectData);
        result.addAll(allForum);
        result.addAll(cityData);

        return result;
    }

    /**
     * 取全部省份和版块列表（条目存储本地）
     *
     * @param userID 用于取保存的条目
     * @return
     */
    public List<Board> getBoardAndCity(int userID) {
        // Returns only forums and provinces. There is no group or subject lookup, so no network is
        // needed and neither of their failure paths can occur.
        List<Board> result = new ArrayList<Board>();

        // 取保存的条目
        List<Board> storedBoradList = boardDAO.getBoardByUserID(String.valueOf(userID));

        // 取框架论坛列表
        List<Board> allForum = Board.getForumList();

        // 比较保存boradlist 比较是否开启
        for (Board board : allForum) {
            for (Board storedBorad : storedBoradList) {
                if (storedBorad.getBoardType() == BoardType.FORUM &&
                        storedBorad.getBoardName()
                                .equals(board.getBoardName())) {

                    board.setIsStored(true);
                    break;
                } else {
                    board.setIsStored(false);
                }
            }
        }

        // 全部省份
        List<Board> cityData = new ArrayList<Board>();
        List<City> cityList = City.getProvinceList();
        for (City city : cityList) {
            Board board = new Board();

            board.setBoardKey(city.getProvinceID());
            board.setBoardName(city.getProvince());
            board.setBoardType(BoardType.CITY);

            cityData.add(board);
        }

        result.addAll(allForum);
        result.addAll(cityData);

        return result;
    }

    /**
     * 取用户圈子和Subject（条目存储本地）
     *
     * @param userID    用于取保存的条目
     * @param fromLocal true 从缓存中取，false 从网络中更新
     * @return
     */
    public List<Board> getCircleAndSubject(int userID, boolean fromLocal) {
        // Returns only groups and subjects, with the caller choosing cache or network through
        // fromLocal; either section is empty when its lookup throws or returns nothing.
        List<Board> result = new ArrayList<Board>();

        // 取保存的条目
        List<Board> storedBoradList = boardDAO.getBoardByUserID(String.valueOf(userID));

        // 讨论区（圈子）
        List<Board> groupData = new ArrayList<Board>();
        try {
            GroupListResult groupResult = this.getGroupList(userID, fromLocal);
            if (groupResult != null && groupResult.isSuccess() && groupResult.getData().size() >
                    0) {
                List<UserGroup> userGroups = groupResult.getData();
                for (UserGroup userGroup : userGroups) {
                    Board board = new Board();
                    board.setBoardKey(String.valueOf(userGroup.getGroupID()));
                    board.setBoardName(userGroup.getGroupName());
                    board.setBoardType(BoardType.GROUP);
                    // 比较保存boradlist 比较是否开启
                    for (Board storedBorad : storedBoradList) {
                        if (storedBorad.getBoardType() == BoardType.GROUP &&
                                storedBorad.getBoardKey().equals(String.valueOf(userGroup
                                        .getGroupID()))) {

                            board.setIsStored(true);
                            break;
                        } else {
                            board.setIsStored(false);
                        }
                    }

                    groupData.add(board);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("public List<Board> getForumList(int userID)", "getGroupList(userID)出错");
        }

        // 讨论区（Subject）
        List<Board> subjectData = new ArrayList<Board>();
        try {
            // fromLocal is passed on to CommonService, so subjects come from the same source as
            // the groups above.
            SubjectListResult subjectListResult = commonService.getSubjectList(userID, fromLocal);
            if (subjectData != null && subjectListResult.isSuccess() && subjectListResult
                    .getData().size() > 0) {
                List<Subject> subjects = subjectListResult.getData();
                for (Subject subject : subjects) {
                    Board borad = new Board();
                    borad.setBoardKey(subject.getSlug());
                    borad.setBoardName(subject.getTitle());
                    borad.setBoardType(BoardType.SUBJECT);
                    // 比较保存boradlist 比较是否开启
                    for (Board storedBorad : storedBoradList) {
                        // Suffix match on the saved key, as in the other builders.
                        if (storedBorad.getBoardType() == BoardType.SUBJECT &&
                                storedBorad.getBoardKey().endsWith(String.valueOf(subject.getSlug
                                        ()))) {
                            borad.setIsStored(true);
                            break;
                        } else {
                            borad.setIsStored(false);
                        }
                    }

                    subjectData.add(borad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("public List<Board> getForumList(int userID)", "getSubjectList()出错");
        }

        result.addAll(groupData);
        result.addAll(subjectData);

        return result;
    }

    // City对象转换到Board对象，且更改判定是否被保存逻辑（保存的getBoardName）
    public static List<Board> getCityListStoredLocalByProvince(String provinceID, String userID) {
        // Static, so it uses the boardDAO set by the most recent UserService constructor; if no
        // instance has been built yet, boardDAO is still null.
        List<Board> storedBoradList = boardDAO.getBoardByUserID(userID);

        List<City> provinceCities = City.getCityListByProvince(provinceID);

        // 把City对象转换到Board对象，且更改判定是否被保存逻辑（保存的getBoardName）
        List<Board> cityData = new ArrayList<Board>();
        for (City city : provinceCities) {
            Board board = new Board();

            // City IDs that start with "9", or equal "710000", get an upper-cased slug as their
            // key; all other cities keep the slug as it is.
            if (city.getCityID().startsWith("9") || city.getCityID().equals("710000")) {
                board.setBoardKey(city.getSlug().toUpperCase());
            } else {
                board.setBoardKey(city.getSlug());
            }

            board.setBoardName(city.getName());
            board.setBoardType(BoardType.CITY);

            // 比较保存boradlist 比较是否开启
            for (Board storedBoard : storedBoradList) {
                // Saved status is decided by city name, not by key, so the key casing above does
                // not affect the match.
                if (storedBoard.getBoardType() == BoardType.CITY &&
                        city.getName().equals(storedBoard.getBoardName())) {

                    board.setIsStored(true);
                    break;
                } else {
                    board.setIsStored(false);
                }
            }

            cityData.add(board);
        }

        return cityData;
    }

    /**
     * 读Board已经存储的城市信息（格式 Board）
     *
     * @param userID
     */
    public static List<Board> getCityStoredLocallInBoard(String userID) {
        List<Board> result = new ArrayList<Board>();
        // Depends on the static boardDAO in the same way as the province-filtered variant.
        List<Board> storedBoradList = boardDAO.getBoardByUserID(userID);

        // Every city from City.getAllCity is returned, saved or not; the loop only sets each one's
        // flag.
        List<City> allCity = City.getAllCity();

        // 把City对象转换到Board对象，且更改判定是否被保存逻辑（保存的getBoardName）
        for (City city : allCity) {
            Board board = new Board();

            // Same key rule as the province-filtered variant.
            if (city.getCityID().startsWith("9") || city.getCityID().equals("710000")) {
                board.setBoardKey(city.getSlug().toUpperCase());
            } else {
                board.setBoardKey(city.getSlug());
            }

            board.setBoardName(city.getName());
            board.setBoardType(BoardType.CITY);

            // 比较保存boradlist 比较是否开启
            for (Board storedBoard : storedBoradList) {
                // A city is flagged when a saved CITY board has the same name; with no saved
                // boards the flag is left at its default.
                if (storedBoard.getBoardType() == BoardType.CITY &&
                        city.getName().equals(storedBoard.getBoardName())) {

                    board.setIsStored(true);
                    break;
                } else {
                    board.setIsStored(false);
                }
            }
            result.add(board);
        }

        return result;
    }
}
