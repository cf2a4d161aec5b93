/*
 * Builds fully populated entity objects from hard-coded values, so callers get an applicant
 * profile, a home screen model, pages of LinBaoModel lists and a detail model without any data
 * source. Every method is static and creates fresh objects and lists on each call; the only shared
 * state is the two static arrays, which getHomeModel reads to build its banners. Each load method
 * has a loadMore counterpart. The first page uses indexes 0 to 19 and the second uses 20 to 39, so
 * the two pages together yield forty distinct ids. Time fields are computed from the current clock
 * at call time, so only they differ between calls.
 */
package com.elvario.taoanservice.tools;

import com.elvario.taoanservice.entity.ApplicationData;
import com.elvario.taoanservice.entity.BannerModel;
import com.elvario.taoanservice.entity.HomeModel;
import com.elvario.taoanservice.entity.LinBaoModel;
import com.elvario.taoanservice.entity.LinbaoDetailModel;

import java.util.ArrayList;
import java.util.Date;

public class TestTool {
    /**
     * Parallel with urls: getHomeModel pairs bannerImages[i] with urls[i] for i from 0 to 2. Both
     * arrays must keep at least three entries, or the banner loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] bannerImages = new String[]{
            "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3199111104,344188883&fm=26&gp=0.jpg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596625165166&di=d780b57b4ab7756c061a01936d8a7daf&imgtype=0&src=http%3A%2F%2Fimage5.huangye88.com%2F2014%2F04%2F08%2Fbfc8140a5e1f0fc0.jpg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596625165163&di=299f6816449d9e05a9811107815b74ae&imgtype=0&src=http%3A%2F%2Ftu.ossfiles.cn%3A9186%2Fgroup2%2FM00%2F55%2F1E%2FrBgICV2vu9GASfTgAADLukDBqVw808.jpg"
    };
    /**
     * Link targets for the banners, indexed in step with bannerImages.
     */
    private static String[] urls = new String[]{
        "https://www.baidu.com",
            "https://www.163.com",
            "https://www.qq.com"
    };

    /**
     * Returns one applicant profile whose identity, document image links, working areas and skills
     * are the same on every call. The type argument changes only the service-type list, person
     * type, e-bike flag, army flag and company name. Type 0 gets two service types and a company
     * name, type 1 gets one service type, and type 2 gets two service types with the e-bike flag
     * false. Any other value matches no branch: the service-type list stays empty, and the other
     * four fields keep whatever a new ApplicationData holds.
     */
    public static ApplicationData getApplicationData(int type) {
        ApplicationData applicationData = new ApplicationData();
        applicationData.setFaceRecongizedResultUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595741250054&di=9839f62c48a52e5334b0093ef30989b0&imgtype=0&src=http%3A%2F%2Fphoto.sohu.com%2F2004%2F03%2F13%2F86%2FImg219418600.jpg");
        applicationData.setRealName("王小明");
        ArrayList<String> serviceTypes = new ArrayList<>();
        // Only type 0 sets a company name; types 1 and 2 leave it as constructed.
        if (type == 0) {
            serviceTypes.add("临保");
            serviceTypes.add("代驾");
            applicationData.setPersonType("保安");
            applicationData.setHasElectricBike(true);
            applicationData.setArmy(true);
            applicationData.setCompanyName("示例网络科技有限公司");
        } else if (type == 1) {
            serviceTypes.add("临保");
            applicationData.setPersonType("平安志愿者");
            applicationData.setHasElectricBike(true);
            applicationData.setArmy(true);
        } else if (type == 2) {
            serviceTypes.add("临保");
            serviceTypes.add("代驾");
            applicationData.setPersonType("平安志愿者");
            applicationData.setHasElectricBike(false);
            applicationData.setArmy(true);
        }
        // Set after the branches so that every type, including unmatched ones, gets a list,
        // possibly an empty one.
        applicationData.setServiceTypes(serviceTypes);
        applicationData.setSex("男");
        applicationData.setIdcardNo("00000019900101000X");
        applicationData.setIdcardInHandUrl("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2054186811,2766466567&fm=26&gp=0.jpg");
        applicationData.setIdcardFrontUrl("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1287724379,1451818688&fm=26&gp=0.jpg");
        applicationData.setIdcardBackUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595742125704&di=4c113c701790d68c83b902de306d5ea4&imgtype=0&src=http%3A%2F%2Fdingyue.ws.126.net%2FK2tjDXj3QFd6uCGX87HHt0585ktgoPomOKqP8XWAJIMOv1560765705211.jpg");
        applicationData.setPersonalUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595742294549&di=aba3f4098f7845660e7a04f2ee5dd97d&imgtype=0&src=http%3A%2F%2Fcimg.163.com%2Fnews%2F0403%2F19%2Fa09.jpg");
        applicationData.setBaoanCardId("9527");
        applicationData.setBaoanCardIdUrl("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1307564227,1805985315&fm=26&gp=0.jpg");
        applicationData.setBaoanLevel("等级一");
        // Working areas and skills are the same three entries whatever the type.
        ArrayList<String> workingAreas = new ArrayList<>();
        workingAreas.add("杨浦区");
        workingAreas.add("虹口区");
        workingAreas.add("徐汇区");
        applicationData.setWorkingAreas(workingAreas);
        ArrayList<String> skills = new ArrayList<>();
        skills.add("散打");
        skills.add("柔道");
        skills.add("空手道");
        applicationData.setSkills(skills);
        applicationData.setDriverCard1Url("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3850898171,1267199514&fm=26&gp=0.jpg");
        applicationData.setDriverCard2Url("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595743063620&di=6eed022e1afed2668b2602b292c27588&imgtype=0&src=http%3A%2F%2F5b0988e595225.cdn.sohucs.com%2Fq_70%2Cc_zoom%2Cw_640%2Fimages%2F20180628%2Fbc9b2c09ef3641849c3dfe1b36b69bd4.jpeg");
        applicationData.setArmyUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595743305171&di=86db2fa65805b92fa960cd966a640d91&imgtype=0&src=http%3A%2F%2F5b0988e595225.cdn.sohucs.com%2Fimages%2F20171229%2F59a70ba9f12c4d548b744488c5233eec.jpeg");
        return applicationData;
    }

    /**
     * Assembles the home screen model from fixed profile fields, three banners built from the
     * static arrays and twenty LinBaoModel entries. The entries alternate between two templates by
     * index parity. Unlike the load methods, each entry's name and status here come from its
     * parity branch rather than from a caller.
     */
    public static HomeModel getHomeModel() {
        HomeModel homeModel = new HomeModel();
        homeModel.setName("李小华");
        homeModel.setCompanyName("示例网络科技有限公司");
        homeModel.setAvataUrl("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2516880047,325561652&fm=26&gp=0.jpg");
        homeModel.setIdCard("00000019900101000X");
        homeModel.setAge(38);
        homeModel.setWorkingYears(10);
        homeModel.setHasNewMessage(true);
        ArrayList<String> skills = new ArrayList<>();
        skills.add("散打");
        skills.add("柔道");
        skills.add("空手道");
        homeModel.setSkills(skills);
        ArrayList<String> serviceTypes = new ArrayList<>();
        serviceTypes.add("临保");
        serviceTypes.add("代驾");
        homeModel.setServiceTypes(serviceTypes);
        ArrayList<BannerModel> bannerModels = new ArrayList<>();
        // The bound 3 must not exceed bannerImages.length or urls.length. The index is also
        // appended to each banner name so that the three titles differ.
        for (int i = 0; i < 3; i++) {
            BannerModel bannerModel = new BannerModel();
            bannerModel.setName("活动公告，活动公告，活动公告" + i);
            bannerModel.setImageUrl(bannerImages[i]);
            bannerModel.setUrl(urls[i]);
            bannerModels.add(bannerModel);
        }
        homeModel.setBannerModels(bannerModels);
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        // Twenty entries with ids LINBAO_0 to LINBAO_19. The counts rise with i: for example, i =
        // 5 gives totalNum 25, applyNum 45 and passNum 15. applyNum therefore always exceeds
        // totalNum by 20, and passNum is always 10 below totalNum.
        for (int i = 0; i < 20; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            // Even indexes describe an event running from now for one hour (3600000 ms) with
            // waitCheckNum 6. Odd indexes describe one starting two hours ahead and ending six
            // hours ahead, with waitCheckNum 8. Indexes 0, 2, ..., 18 take the first template, so
            // each template gets ten entries.
            if (i % 2 == 0) {
                linBaoModel.setName("急需！保安员若干名，地点上海市 进博会现场" + i);
                linBaoModel.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596643979557&di=9c89257a631b829e9e702218226af957&imgtype=0&src=http%3A%2F%2Fwww.jnlxbaoan.com%2F68upfile%2Fimage%2F20150617%2F20150617085823992399.jpg");
                linBaoModel.setStartTime(new Date());
                // Start and end come from separate new Date() calls, so the span is one hour plus
                // the few milliseconds between the calls, not exactly one hour.
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000));
                linBaoModel.setStatus("已报名");
                linBaoModel.setWaitCheckNum(6);
            } else {
                linBaoModel.setName("招聘临时押运队员，有服装，餐补 福利好" + i);
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                // 3600000 * 2 and 3600000 * 6 are int products of 7,200,000 and 21,600,000, well
                // within int range before being added to the long timestamp.
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setStatus("未开始");
                linBaoModel.setWaitCheckNum(8);
            }
            linBaoModels.add(linBaoModel);
        }
        homeModel.setLinBaoModels(linBaoModels);
        return homeModel;
    }

    /**
     * First page of twenty generic entries, using the same id, count and timing scheme as the home
     * list. Every entry receives the caller's status argument through setStatus.
     * loadMoreLinBaoModels builds the matching second page.
     */
    public static ArrayList<LinBaoModel> loadLinBaoModels(String status) {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            if (i % 2 == 0) {
                linBaoModel.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596643979557&di=9c89257a631b829e9e702218226af957&imgtype=0&src=http%3A%2F%2Fwww.jnlxbaoan.com%2F68upfile%2Fimage%2F20150617%2F20150617085823992399.jpg");
                linBaoModel.setStartTime(new Date());
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000));
                // Both branches pass the same status; parity changes only the image, the times and
                // waitCheckNum.
                linBaoModel.setStatus(status);
                linBaoModel.setWaitCheckNum(6);
            } else {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setStatus(status);
                linBaoModel.setWaitCheckNum(8);
            }
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Twenty entries whose per-person state alternates: even indexes get "waiting" with the
     * current one-hour window, and odd indexes get "unPassed" with the two-to-six-hour window.
     * This method sets setHuoDongPersonStatus and never calls setStatus, unlike loadLinBaoModels.
     */
    public static ArrayList<LinBaoModel> loadAppliedLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            if (i % 2 == 0) {
                linBaoModel.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596643979557&di=9c89257a631b829e9e702218226af957&imgtype=0&src=http%3A%2F%2Fwww.jnlxbaoan.com%2F68upfile%2Fimage%2F20150617%2F20150617085823992399.jpg");
                linBaoModel.setStartTime(new Date());
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000));
                linBaoModel.setHuoDongPersonStatus("waiting");
                linBaoModel.setWaitCheckNum(6);
            } else {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("unPassed");
                linBaoModel.setWaitCheckNum(8);
            }
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Mixes three per-person states by divisibility, testing the branches in order, so i = 0,
     * which is divisible by both 7 and 13, lands in the first branch. For i from 0 to 19, indexes
     * 0, 7 and 14 get "waitSign" and 13 gets "signed". The other sixteen get "comingSoon" with the
     * current one-hour window.
     */
    public static ArrayList<LinBaoModel> loadUnStartedLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            // Tested before i % 13 so that index 0 goes to "waitSign"; swapping the two tests
            // would move index 0 to "signed".
            if (i % 7 == 0) {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("waitSign");
                linBaoModel.setWaitCheckNum(8);
            } else if (i % 13 == 0) {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("signed");
                linBaoModel.setWaitCheckNum(8);
            } else {
                linBaoModel.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596643979557&di=9c89257a631b829e9e702218226af957&imgtype=0&src=http%3A%2F%2Fwww.jnlxbaoan.com%2F68upfile%2Fimage%2F20150617%2F20150617085823992399.jpg");
                linBaoModel.setStartTime(new Date());
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000));
                linBaoModel.setHuoDongPersonStatus("comingSoon");
                linBaoModel.setWaitCheckNum(6);
            }
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Alternates "waitSign" on even and "signed" on odd indexes. Both branches set the same image,
     * times and waitCheckNum, so the parity test decides only the per-person state.
     */
    public static ArrayList<LinBaoModel> loadWorkingLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            if (i % 2 == 0) {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("waitSign");
                linBaoModel.setWaitCheckNum(8);
            } else {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("signed");
                linBaoModel.setWaitCheckNum(8);
            }
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Twenty entries from a single template: every index gets the two-to-six-hour window, the
     * per-person state "done" and waitCheckNum 8. Only the name, address, id and counts vary with
     * i.
     */
    public static ArrayList<LinBaoModel> loadDoneLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
            linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
            linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
            linBaoModel.setHuoDongPersonStatus("done");
            linBaoModel.setWaitCheckNum(8);
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Same single template as loadDoneLinBaoModels, with the per-person state "canceled" instead.
     */
    public static ArrayList<LinBaoModel> loadCanceledLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
            linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
            linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
            linBaoModel.setHuoDongPersonStatus("canceled");
            linBaoModel.setWaitCheckNum(8);
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Second page for loadCanceledLinBaoModels. The index runs from 20 to 39, continuing the ids
     * at LINBAO_20 so the two pages never share an id. The counts continue too: for example, i =
     * 20 gives totalNum 40, applyNum 60 and passNum 30.
     */
    public static ArrayList<LinBaoModel> loadMoreCanceledLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 20; i < 40; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
            linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
            linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
            linBaoModel.setHuoDongPersonStatus("canceled");
            linBaoModel.setWaitCheckNum(8);
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Second page for loadDoneLinBaoModels, with indexes 20 to 39 and the state "done" on every
     * entry.
     */
    public static ArrayList<LinBaoModel> loadMoreDoneLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 20; i < 40; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
            linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
            linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
            linBaoModel.setHuoDongPersonStatus("done");
            linBaoModel.setWaitCheckNum(8);
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Second page for loadWorkingLinBaoModels. Parity is taken on the shifted index, so i = 20
     * (even) starts this page with "waitSign", just as i = 0 starts the first page.
     */
    public static ArrayList<LinBaoModel> loadMoreWorkingLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 20; i < 40; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            if (i % 2 == 0) {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("waitSign");
                linBaoModel.setWaitCheckNum(8);
            } else {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("signed");
                linBaoModel.setWaitCheckNum(8);
            }
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Second page for loadAppliedLinBaoModels, with indexes 20 to 39. Even indexes get "waiting"
     * on the current one-hour window, and odd ones get "unPassed".
     */
    public static ArrayList<LinBaoModel> loadMoreAppliedLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 20; i < 40; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            if (i % 2 == 0) {
                linBaoModel.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596643979557&di=9c89257a631b829e9e702218226af957&imgtype=0&src=http%3A%2F%2Fwww.jnlxbaoan.com%2F68upfile%2Fimage%2F20150617%2F20150617085823992399.jpg");
                linBaoModel.setStartTime(new Date());
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000));
                linBaoModel.setHuoDongPersonStatus("waiting");
                linBaoModel.setWaitCheckNum(6);
            } else {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("unPassed");
                linBaoModel.setWaitCheckNum(8);
            }
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Second page matching loadUnStartedLinBaoModels. Because the index starts at 20, the divisor
     * tests select different entries than on the first page. Indexes 21, 28 and 35 get "waitSign",
     * 26 and 39 get "signed", and the remaining fifteen get "comingSoon".
     */
    public static ArrayList<LinBaoModel> loadMoreUnStartedAppliedLinBaoModels() {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 20; i < 40; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            if (i % 7 == 0) {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("waitSign");
                linBaoModel.setWaitCheckNum(8);
            } else if (i % 13 == 0) {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setHuoDongPersonStatus("signed");
                linBaoModel.setWaitCheckNum(8);
            } else {
                linBaoModel.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596643979557&di=9c89257a631b829e9e702218226af957&imgtype=0&src=http%3A%2F%2Fwww.jnlxbaoan.com%2F68upfile%2Fimage%2F20150617%2F20150617085823992399.jpg");
                linBaoModel.setStartTime(new Date());
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000));
                linBaoModel.setHuoDongPersonStatus("comingSoon");
                linBaoModel.setWaitCheckNum(6);
            }
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Second page for loadLinBaoModels: indexes 20 to 39, the caller's status on every entry and
     * the same parity-based timing.
     */
    public static ArrayList<LinBaoModel> loadMoreLinBaoModels(String status) {
        ArrayList<LinBaoModel> linBaoModels = new ArrayList<>();
        for (int i = 20; i < 40; i++) {
            LinBaoModel linBaoModel = new LinBaoModel();
            linBaoModel.setName("活动活动活动活动活动活动活动活动活动活动活动" + i);
            linBaoModel.setAddress("示例市示例区示例路100弄1号楼" + i + "楼");
            linBaoModel.setType("临保");
            linBaoModel.setId("LINBAO_" + i);
            linBaoModel.setTotalNum(20 + i);
            linBaoModel.setApplyNum(40 + i);
            linBaoModel.setPassNum(10 + i);
            if (i % 2 == 0) {
                linBaoModel.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596643979557&di=9c89257a631b829e9e702218226af957&imgtype=0&src=http%3A%2F%2Fwww.jnlxbaoan.com%2F68upfile%2Fimage%2F20150617%2F20150617085823992399.jpg");
                linBaoModel.setStartTime(new Date());
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000));
                linBaoModel.setStatus(status);
                linBaoModel.setWaitCheckNum(6);
            } else {
                linBaoModel.setImageUrl("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1518859532,3729267736&fm=26&gp=0.jpg");
                linBaoModel.setStartTime(new Date(new Date().getTime() + 3600000 * 2));
                linBaoModel.setEndTime(new Date(new Date().getTime() + 3600000 * 6));
                linBaoModel.setStatus(status);
                linBaoModel.setWaitCheckNum(8);
            }
            linBaoModels.add(linBaoModel);
        }
        return linBaoModels;
    }

    /**
     * Returns one detail record for the given status. The event dates run from now to two days
     * ahead, while the sign-up window runs from two days ago to one day ago. Relative to the call
     * time, sign-up has therefore already closed before the event starts. Daily hours are kept as
     * separate "HH:mm" strings, apart from the Date fields.
     */
    public static LinbaoDetailModel getLinbaoDetailModel(String status) {
        LinbaoDetailModel linbaoDetailModel = new LinbaoDetailModel();
        linbaoDetailModel.setName("临保活动1");
        linbaoDetailModel.setStartDate(new Date());
        // 3600 * 24 * 1000 * 2 is 172,800,000 ms (two days), computed in int arithmetic before
        // widening to long. It fits, but changing the factor 2 to 25 or more would exceed the int
        // limit and overflow.
        linbaoDetailModel.setEndDate(new Date(System.currentTimeMillis() + 3600 * 24 * 1000 * 2));
        linbaoDetailModel.setStartTime("09:00");
        linbaoDetailModel.setEndTime("18:00");
        // Sign-up start is now minus 172,800,000 ms, that is, two days ago.
        linbaoDetailModel.setBaoMingStartDate(new Date(System.currentTimeMillis() - 3600 * 24 * 1000 * 2));
        // Sign-up end is now minus 86,400,000 ms, one day after the sign-up start and before the
        // event start date.
        linbaoDetailModel.setBaoMingEndDate(new Date(System.currentTimeMillis() - 3600 * 24 * 1000));
        linbaoDetailModel.setAddress("示例市示例区示例路100弄1号楼4楼");
        linbaoDetailModel.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595964192127&di=2e09a07f8a81acff77298de5b727cdf5&imgtype=0&src=http%3A%2F%2Fimage.zp365.com%2Fnews%2Fimages%2Fq2%2F63280046106760.jpg");
        linbaoDetailModel.setDes("招临保！明天20号，江干区招保安临保人员10人， 负责拆迁秩序维护，要求一米七以上，45岁以下特保服装自备整齐，上岗时间八点，下特保服装自备上再定，17元一小时，有水有饭吃，下班秒结账，联系电话！");
        linbaoDetailModel.setReason("不行。。。。招临保！明天20号，江干区招保安临保人员10人， 负责拆迁秩序维护，要求一米七以上，45岁以下特保下特保服装自备17元一小时，有水有饭吃，下班秒结账，联系电话！");
        // The status argument is the only caller-supplied value, so records built for different
        // statuses differ only here and in their clock-based dates.
        linbaoDetailModel.setStatus(status);
        // Ten skills, more than the three used by getHomeModel and getApplicationData.
        ArrayList<String> skills = new ArrayList<>();
        skills.add("散打");
        skills.add("柔道");
        skills.add("空手道");
        skills.add("拳击");
        skills.add("射击");
        skills.add("护卫");
        skills.add("特卫");
        skills.add("医护");
        skills.add("帮扶");
        skills.add("打扫卫生");
        linbaoDetailModel.setSkills(skills);
        // The content is a complete HTML document kept as one string, with embedded newlines and
        // escaped quotes. It contains an image link and entity escapes such as &nbsp; and &copy;,
        // which show as intended only when the string is rendered as HTML.
        linbaoDetailModel.setContent("<html>\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <title>传智播客设计学院</title>\n" +
                "    <style type=\"text/css\">\n" +
                "        h1{font-family: Microsoft YaHei;}\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "    <img src=\"https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2662787817,1077935684&fm=26&gp=0.jpg\" align=\"left\" hspace=\"25\" alt=\"我是图片\" title=\"传智播客\"/>\n" +
                "    <h1 style=\"font-size: 43px; color: red\">传智播客设计学院</h1>\n" +
                "    <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font size=\"3\" color=\"#006400\">传智播客设计学院</font>成立于2010年，专注于平面设计师、网页设计师、UI设计师的培养。\n" +
                "    现开设JavaEE、Android、PHP、UI、IOS、前端、C++、网络营销、Python、云计算、全栈工程师、产品经理等培训学科，\n" +
                "    直营分校遍布北京、上海、广州、深圳、武汉、郑州、西安、哈尔滨、长沙、济南、重庆、南京、杭州、成都、石家庄、合肥、太原、厦门等城市。</p>\n" +
                " \n" +
                "    <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font size=\"3\" color=\"#006400\">传智播客</font>由一群有活力、有理想、有责任的传智人组成，他们秉承“为莘莘学子改变命运而讲课，为千万学生少走弯路而著书”的使命，\n" +
                "        坚持“务实、质量、创新、分享、专注、责任”的核心价值观，正向着建设成为中国一流的综合性职业教育集团不断迈进。</p>\n" +
                " \n" +
                "    <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font size=\"3\" color=\"#006400\">探索教育之路，长途漫漫。</font>传智人希望可以通过自己的努力，寻找出一条更符合人类自然成长规律的教育之路，建立起一个新的教育生态环境，\n" +
                "       让中国的家长和孩子们在现有的教育体系之外，再多一些选择的机会。因此，“探索教育本源，开辟教育新生态”便成为了所有传智人为之奋斗的愿景。</p>\n" +
                " \n" +
                "    <hr/>\n" +
                "    <p><font size=\"3\" color=\"#a9a9a9\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&copy;传智播客设计学院宣</font></p>\n" +
                "</body>\n" +
                "</html>\n");
        return linbaoDetailModel;
    }
}
