// Stand-in for the app's backend (see BackendServer): the field table of the app's response beans
// (com.melsario.aismart.bean.* and the types API.MelsarioApi returns), so every answer carries the
// field names and kinds Gson expects there. "Adm" is the one admission/plan row shape the University,
// SelfFillVO, SpecialityInfo, SpecialityHistory, SpecialityScore, ZSList, EnrollScoreDetail,
// EnrollmentGuideVo, CompareDetail and Speciality beans read.
package aismart.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

final class Shapes {

    /** One bean a line: name, then field:kind; kinds s n b a (String, number, Boolean, Any), [x a list,
     *  another name a nested bean, a trailing ? a nullable field; * keeps the record's other fields. */
    private static final String TABLE = ""
        + "Token tokenId:s\n"
        + "VersionBean desc:s downloadUrl:s id:n name:s type:n version:s\n"
        + "CanUseVip canUse:s canBuy:s order:OrderDetail\n"
        + "OrderDetail aiCount:n amount:n campus:s cardNo:s commodityId:s customerId:n goalEvaluationCount:n id:s "
        + "introduction:s mobileNo:s orderNo:s orderSource:s orderStatus:s orderTime:s orderType:s orderVipType:s "
        + "outTradeNo:s paidIn:s payMethod:s payNo:s payPlatform:s payTime:s potentialTestCount:n prepayId:s seconds:s "
        + "membershipId:s iosProductId:s gptCount:n gptCountResidue:n productName:s coverImage:s productPrice:s "
        + "isExchange:b redeemName:s\n"
        + "InsertAiOrder aiCount:n amount:n campus:a cardNo:a commodityId:s customerId:n goalEvaluationCount:a id:n "
        + "introduction:s mobileNo:s orderNo:s orderSource:s orderStatus:s orderTime:s orderType:s orderVipType:s "
        + "outTradeNo:s paidIn:a payMethod:a payNo:a payPlatform:s payTime:a potentialTestCount:a prepay:Prepay "
        + "prepayId:a seconds:s productName:s\n"
        + "Prepay appid:s nonceStr:s packageVal:s partnerId:s prepayId:s sign:s timestamp:s\n"
        + "RePay appid:s nonceStr:s packageVal:s partnerId:s prepayId:s sign:s timestamp:s\n"
        + "RedeemNum redeemName:s aiFlag:s\n"
        + "Order list:[OrderDetail pageNo:n pageSize:n total:n\n"
        + "OrderDetailPay aiCount:n amount:n campus:s cardNo:s commodityId:s customerId:n goalEvaluationCount:n id:n "
        + "introduction:s mobileNo:s orderNo:s orderSource:s orderStatus:s orderTime:s orderType:s orderVipType:s "
        + "outTradeNo:s paidIn:s payMethod:s payNo:s payPlatform:s payTime:s potentialTestCount:n prepayId:s seconds:s "
        + "productName:s\n"
        + "MonthDisabled monthDisabled:s userDisabled:s\n"
        + "Redeem redeemNo:s redeemName:s createTime:s\n"
        + "GenerateScheme fullFlag:b schemeId:s\n"
        + "UniversityTypeAndCareer career:[s universityType:[s\n"
        + "Adm admissionNum:s admissionNumYear1:s aiScore:s aiFlag:b aiScoreYear1:s averageDifference:s "
        + "averageDifferenceYear1:s averageRanking:s averageRankingYear1:s averageScore:s averageScoreYear1:s "
        + "baseSpecialityId:n baseUniversityInfoId:n batchDifference:n batchNum:s cityName:s count:n createBy:n "
        + "createTime:s dataSource:s delFlag:n doubleFirstClass:s educationalSystem:s enrollmentGuideContent:s "
        + "enrollmentGuideTitle:s firstLevelMasterDegree:s firstSubject:s gaokaoScoreDiff:n id:n is211:s is985:s "
        + "isImportantUniversity:s lastMaxScore:s lastMinRank:n lastMinScore:s maxMinScore:s minDifference:s "
        + "minDifferenceYear1:s minMinRank:n minMinScore:s minRanking:n minRankingYear1:s minScore:s minScoreYear1:s "
        + "ministryOfEducation:s planNum:s planNumYear1:s probability:n provinceName:s provinceShort:s qsRank:s remark:s "
        + "schemeCheck:b schemeCount:n schemeSpecialityId:s schemeSpecialitySortNum:n schoolLevel:s schoolNature:s "
        + "scoreType:n secondLevelMasterDegree:s serviceType:n sexRatio:s sort:n spList:[Sp? specialityCharacteristic:s "
        + "specialityCode:s specialityId:n specialityName:s subjectDemand1:s subjectDemand2:s subjectDemand3:s "
        + "subjectType:s tag:s tuitionFee:s type:s universityCode:s universityLogo:s universityName:s universityTag:s "
        + "universityType:s updateBy:n updateTime:s usNewsRank:s wlsRank:s year:n year1Id:n year2Id:n year3Id:n years:s "
        + "zgxyhwRank:s universitvRemark:s year1:s specialtyRemark:s specialityType:s year1Text:s year2Text:s check:b\n"
        + "Sp *\n"
        + "SpecialityCompareDetail basicSpecialtyId:n coreCurriculum:s educationDirection:s educationalLevel:s graduate:s "
        + "lengthOfSchooling:s level:s masterDegree:s payLevel:s recommendUniversityList:[s researchDirection:s "
        + "sexRatio:s specialityCategoryName:s specialityName:s subjectCategoriesName:s subjectRequired:s\n"
        + "SelectScheme list:[SelectSchemeVO pageNo:n pageSize:n total:n\n"
        + "SelectSchemeVO ai:s batchNum:s className:s createBy:s createTime:s gaokaoScore:n id:s provinceName:s "
        + "schemeName:s schoolProvinceId:n studentId:n studentRank:n subjectType:s subjectTypeStr:s universityNameStr:s "
        + "year:n check:b checkStatus:b\n"
        + "SelectSchemeDetail ai:s batchNum:s className:s createBy:s createTime:s gaokaoScore:n id:s provinceName:s "
        + "schemeDetailUniversityVoList:[SchemeDetailUniversityVo? schemeName:s schoolProvinceId:n studentId:n "
        + "studentRank:n subjectType:s subjectTypeStr:s universityNameStr:s year:n schemeCountL:n checkStatus:b\n"
        + "SchemeDetailUniversityVo batchNum:s probability:n schoolLevel:s schoolNature:s serviceType:s "
        + "specialityList:[Adm subjectType:s baseUniversityInfoId:n type:s minRanking:s minScore:s universityCode:s "
        + "universityName:s universitySortNum:s universityTag:s universityLogo:s years:s year1:s universityType:s check:b "
        + "aiFlag:b\n"
        + "SpecialityDetail artRecommend:n children:[SpecialityDetail coreCurriculum:s employmentSurvey:s expertReviews:s "
        + "graduate:s id:n impressionList:[s lengthOfSchooling:s occupation:s professsionInfo:ProfesssionInfo "
        + "rankList:[RankBaseProfessionRank recommend:n recommendUniversityList:[RecommendUniversity remark:s "
        + "searchSpeName:s specialityCategoryCode:s specialityCategoryName:s specialityCode:s specialityName:s "
        + "specialityProfile:s subjectCategoriesCode:s subjectCategoriesName:s type:n universityType:s isCompare:n\n"
        + "ProfesssionInfo basicSpecialtyId:n createBy:s createTime:s delFlag:s educationalLevel:s graduate:s id:n "
        + "lengthOfSchooling:s payLevel:s professionName:s professionType:s professionalInterestMatching:s "
        + "recommendedSpecialty:s sexRatio:s sexRequired:s subjectRequired:s updateBy:s updateTime:s\n"
        + "RankBaseProfessionRank assessmentResults:s basicSpecialtyId:n createBy:s createTime:s delFlag:s id:n "
        + "orderNum:n provinceName:s remark:s rowNo:n schoolNature:s universityCode:s universityName:s updateBy:s "
        + "updateTime:s\n"
        + "RecommendUniversity baseUniversityId:s basicSpecialtyId:n createBy:s createTime:s id:n orderNum:n remark:s "
        + "universityCode:s universityLogo:s universityName:s updateBy:s updateTime:s\n"
        + "LevelOne artRecommend:n children:[LevelOne coreCurriculum:s employmentSurvey:s expertReviews:s graduate:s? "
        + "id:n lengthOfSchooling:s? occupation:s professsionInfo:ProfesssionInfo rankList:[RankLevelOne recommend:n "
        + "recommendUniversityList:[RecommendUniversity remark:s searchSpeName:s specialityCategoryCode:s "
        + "specialityCategoryName:s specialityCode:s specialityName:s specialityProfile:s subjectCategoriesCode:s "
        + "subjectCategoriesName:s type:n universityType:s isChoose:b\n"
        + "RankLevelOne assessmentResults:s basicSpecialtyId:n createBy:s createTime:s delFlag:s id:n orderNum:n "
        + "provinceName:s remark:s rowNo:n schoolNature:s universityCode:s universityName:s updateBy:s updateTime:s\n"
        + "SpecialityRanking dataMap:a list:[SpecialityRankingDetail msg:a pageNo:n pageSize:n params:a resData:a total:n\n"
        + "SpecialityRankingDetail id:n schoolName:s assessmentResult:s disciplineFields:s firstDisciplineName:s\n"
        + "SpecialityCompareList list:[SpecialityDetail pageNo:n pageSize:n total:n\n"
        + "SegmentAll delFlag:s endRank:s id:s levelYear:n provinceId:s provinceName:s score:n scoreLevel:s scoreYear1:s "
        + "scoreYear2:s speciality:s specialityType:s startRank:s student:s studentCount:s\n"
        + "BatchData batchNum:s score:n year:n\n"
        + "ProvinceData batchNum:s belongProvinceId:a belongProvinceName:s id:n score:n serviceStep:a studentId:a "
        + "subject:a subjectModel:s subjectType:a subjectTypeStr:s type:s year:n\n"
        + "BoardBean boardAdmissionInformationVoList:[BoardAdmissionInformationVo "
        + "boardBatchLineVoList:[[BoardBatchLineItem? boardMapIndicatorDataDto:BoardMapIndicatorDataDto "
        + "boardProvinceEnrollmentNumberVoList:[BoardProvinceEnrollmentNumberVo "
        + "boardTop10ProfessionalEnrollVos:[BoardTop10ProfessionalEnrollVo "
        + "boardTop10SchoolEnrollmentNVoList:[BoardTop10SchoolEnrollmentNVo regionName:s\n"
        + "BoardAdmissionInformationVo enrollmentNumber:n id:n provinceEnrollment:s provinceSource:s sort:n\n"
        + "BoardBatchLineItem batch:s enrollmentNumber:n id:n lastRate:s province:s score:n sort:n subject:s year:n\n"
        + "BoardMapIndicatorDataDto acceptanceRate985211:n acceptanceRateJuniorBatch:n acceptanceRateOneBatch:n "
        + "acceptanceRateSecondBatch:n year:n\n"
        + "BoardProvinceEnrollmentNumberVo enrollmentNumber:s id:n province:s year:n\n"
        + "BoardTop10ProfessionalEnrollVo id:n indicatorValue:n professionalName:s province:s sort:n\n"
        + "BoardTop10SchoolEnrollmentNVo id:n province:s schoolName:s sort:n universityTag:s universityLogo:s\n"
        + "DisciplinaryEvaluation assessmentResult:s code:s disciplineFields:s firstDisciplineName:s id:s schoolName:s "
        + "searchBy:s searchName:s\n"
        + "UniversityInfo years:s universityCode:s universityName:s universityType:s universityLogo:s "
        + "baseUniversityInfoId:s specialityList:[Adm universityList:[Adm\n"
        + "College list:[CollegeDetail pageNo:n pageSize:n total:n\n"
        + "CollegeDetail admissionWebsite:s adress:s baseUniversityInfoId:n "
        + "baseUniversityViewVoList:[BaseUniversityViewVo cityName:s disciplinaryMsg:s doctorNum:s "
        + "enrollmentGuideVos:[EnrollmentGuideDetail disciplinaryEvaluationList:[DisciplinaryEvaluation facultyStrength:s "
        + "keyDiscipline:s keyLaboratory:s masterNum:s masterNum1:s masterNum2:s nationalSpecialty:s universityRank:s "
        + "qsRank:s workRate:s abroadRate:s graduateRate:s schoolLevel:s schoolNature:s schoolWebsite:s telephone:s "
        + "universityIntroduce:s universityLogo:s universityName:s universityTag:s universityType:s updateBy:s "
        + "updateTime:s usnewsRank:s visable:b vrUrl:s wlsRank:s zgxyhwRank:s isCompare:n\n"
        + "BaseUniversityViewVo baseUniversityInfoId:n createBy:n createTime:s delFlag:s id:n imageName:s imageTitle:s "
        + "imageUrl:s remark:s updateBy:s updateTime:s\n"
        + "EnrollmentGuideDetail baseUniversityInfoId:n createBy:s createTime:s delFlag:b enrollmentGuideContent:s "
        + "enrollmentGuideTitle:s id:n remark:s updateBy:s updateTime:s year:n\n"
        + "Province all:[ProvinceDetail oneLevel:[ProvinceDetail twoLevel:[ProvinceDetail\n"
        + "ProvinceDetail id:n check:n userId:s regionCode:s regionName:s fid:s regionNameEn:s regionShortnameEn:s "
        + "level:s regionShort:s universityHide:s children:[ProvinceDetail\n"
        + "SelectType eduType:[EduType schoolFeature:[SchoolFeature schoolType:[SchoolType\n"
        + "EduType name:s value:s check:n\n"
        + "SchoolFeature name:s value:s check:n\n"
        + "SchoolType name:s value:s check:n\n"
        + "EnrollScore list:[Adm scoreType:n serviceType:n\n"
        + "SelfFill list:[Adm pageNo:n pageSize:n total:n\n"
        + "CePingCount zxsSum:n zxsUsed:n subjectSum:n subjectUsed:n\n"
        + "DataRadar batchNum:s id:n peopleCount:n provinceName:s subjectType:s year:s\n"
        + "RaderDataNew boardHotSpecialtyVos:[BoardHotSpecialtyVo boardHotUniversityVos:[BoardHotUniversityVo "
        + "boardMapIndicatorDataVos:[BoardMapIndicatorDataVo "
        + "boardProvinceEnrollmentNumberVoList:[BoardProvinceEnrollmentNumberVo\n"
        + "BoardHotSpecialtyVo hotNum:s id:n sort:n specialtyName:s tag1:s tag2:s tag3:s\n"
        + "BoardHotUniversityVo hotNum:s id:n sort:n tag1:s tag2:s tag3:s universityName:s universityLogo:s\n"
        + "BoardMapIndicatorDataVo acceptanceRate211:s acceptanceRate985:s acceptanceRateJuniorBatch:s "
        + "acceptanceRateOneBatch:s acceptanceRateSecondBatch:s id:n indicator1:n indicator1String:s indicator2:n "
        + "indicator3:n indicator4:s indicator5:n indicator6:n indicator7:n province:s sort:n year:n\n"
        + "CustomerBatch name:s recommend:s score:s check:n batchNum:s\n"
        + "CustomerMinMaxScore minScore:n maxScore:n\n"
        + "Province2 id:n check:n userId:s regionCode:s regionName:s fid:s regionNameEn:s regionShortnameEn:s level:s "
        + "regionShort:s universityHide:s gaokaoTotalScore:s children:[Province2\n"
        + "Subject serviceType:s data:[SubjectDetail subjectMode:n\n"
        + "SubjectDetail name:s value:n check:n\n"
        + "Rank studentRank:s year1Score:s beforeYear:s\n"
        + "Dcustomer id:s studentName:s? mobileNo:s schoolProvinceId:n subjectType:s regionName:s className:s? "
        + "artScoreCount:n estimateScoreCount:n subjectTypeStr:s? updateFlag:s subjectTypeShortStr:s estimateScore:n "
        + "studentRank:n year1Score:n identity:n batch:s gaokaoTotalScore:s\n"
        + "TimerSetting firstNode:FirstNode fourthNode:FourthNode secondNode:SecondNode thirdNode:ThirdNode\n"
        + "FirstNode firstNodes:[FirstNodeX? time:s title:s\n"
        + "FirstNodeX date:s id:s provinceId:s subjectType:s timeEnd:s timeId:s timeStart:s isNeedShow:b\n"
        + "FourthNode fourthNodes:[FourthNodeX? time:s title:s\n"
        + "FourthNodeX batchNum:s dateEnd:s dateStart:s id:s provinceId:s timeId:s\n"
        + "SecondNode secondNodes:[SecondNodeX? time:s title:s\n"
        + "SecondNodeX appUrl:s id:s name:s provinceId:s timeId:s\n"
        + "ThirdNode thirdNodes:[ThirdNodeX? time:s title:s\n"
        + "ThirdNodeX batchNum:s dateEnd:s dateStart:s id:s provinceId:s timeId:s\n"
        + "PolicyInterpretation list:[PolicyInterpretationDetail pageNo:n pageSize:n total:n\n"
        + "PolicyInterpretationDetail id:n coverTitle:s coverImage:s introduction:s source:s createTime:s content:s\n"
        + "EnrollmentGuideBean list:[EnrollmentGuideDetail pageNo:n pageSize:n total:n\n"
        + "Batch serviceType:s scoreType:n batchList:[s subjectMode:n\n"
        + "CWB baoNum:s batch:s chongNum:s schemeScore:s stuRank:s subjectStr:s wenNum:s\n"
        + "Subject2 serviceType:s subjecList:[Subject2Detail subjectMode:s\n"
        + "Subject2Detail name:s value:n check:n\n"
        + "FenduanSubject name:s value:s check:n\n"
        + "GPTListDataModel detailList:[GPTListCellDataModel id:s\n"
        + "GPTListCellDataModel id:s content:s sessionId:s type:n qusetionId:s answerState:n thumbUp:n gpt_show_title:s "
        + "aigc:s\n"
        + "GPTLiShiLitstModel list:[GPTLiShiModel pageNo:n pageSize:n total:n\n"
        + "GPTLiShiModel title:s updateDate:s id:s\n"
        + "GPTCaiWenTiModel name:s value:s cellSelection:b cellNotifyItem:n\n"
        + "GPTCiShuModel isBuy:b isMax:b\n"
        + "GPTALiYunTokenModel token:s expireTime:s\n"
        + "GPTTabbarTitleModel firstTitle:s menuTitle:s\n"
        + "QuestionA id:n name:s questionAnswer:QuestionAAnswer?\n"
        + "QuestionAAnswer id:n answer1:s? answer2:s? answer3:s? answer4:s? answer5:s?\n"
        + "zxsData baseInfo:BaseInfo mbtidesc:Mbtidesc reportDescribe:[ReportDescribe userCareer:[UserCareer\n"
        + "BaseInfo artisticScore:n conventionalScore:n enterpriseScore:n id:s mbtiE:s mbtiF:s mbtiI:s mbtiJ:s mbtiN:s "
        + "mbtiP:s mbtiS:s mbtiT:s mentalQuality:s physicalQuality:s pptLanguageAbility:s pptMentalQuality:s "
        + "pptPhysicalQuality:s pptThinkingAbility:s practicalScore:n researchScore:n resultName:s socialScore:n status:n "
        + "stringCode:a studentId:n top1Career:s top2Career:s top3Career:s top4Mbti:s useTime:s useTimeString:s\n"
        + "Mbtidesc desc:s id:s name:s representativeFigure:s type:s\n"
        + "ReportDescribe avoid:s behaviorPerformance:s describe1:s describe2:s id:s name:s occupation:s "
        + "othersPerspective:s personalCharacteristics:s senseOfWorth:s\n"
        + "UserCareer answerId:s id:s name:s score:n subject:s\n"
        + "ResultList list:[CePingResult pageNo:n pageSize:n total:n\n"
        + "CePingResult id:s answerId:s createTime:s resultName:s useTimeString:s studentId:n\n"
        + "QuestionB id:n type:n title:s subject:s subjectOptionList:[SubjectOption\n"
        + "SubjectOption answerValue:s id:n option:s optionTitle:s questionId:n check:n\n"
        + "Cal subject:s score:n\n"
        + "HomeVIPImageDataModel info:VIPListCellDataModel isBuy:b popularize:b\n"
        + "VIPListCellDataModel membershipCardremarks:s status:b scribePrice:s id:s vipId:s price:s coverImage:s "
        + "introduceImage:s createTime:s name:s iosProductId:s activityImg:s\n"
        + "VIPOrderDataModel order:VIPOrderDataOneModel\n"
        + "VIPOrderDataOneModel id:s?\n";

    private static final Map<String, String[]> FIELDS = new HashMap<String, String[]>();

    static {
        for (String line : TABLE.split("\n")) {
            int i = line.indexOf(' ');
            FIELDS.put(line.substring(0, i), line.substring(i + 1).split(" "));
        }
    }

    private Shapes() {
    }

    /** Returns v in the form of kind t; absent fields get "", 0, false, [] or a default object, a null
     *  the record holds on purpose stays null. */
    static JsonElement shape(String t, JsonElement v) {
        boolean none = v == null || v.isJsonNull();
        if (t.startsWith("[")) {
            JsonArray out = new JsonArray();
            if (!none && v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) {
                    out.add(shape(t.substring(1), e));
                }
            }
            return out;
        }
        if (t.equals("s")) {
            return none ? new JsonPrimitive("") : v.isJsonPrimitive() ? v : new JsonPrimitive(v.toString());
        }
        if (t.equals("n")) {
            if (!none && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                return v;
            }
            try {
                return new JsonPrimitive(new BigDecimal(none ? "0" : v.getAsString().trim()));
            } catch (RuntimeException e) {
                return new JsonPrimitive(0);
            }
        }
        if (t.equals("b")) {
            if (none) {
                return new JsonPrimitive(false);
            }
            String s = v.isJsonPrimitive() ? v.getAsString() : "";
            return new JsonPrimitive(s.equals("true") || s.equals("1"));
        }
        if (t.equals("a")) {
            return none ? new JsonPrimitive("") : v;
        }
        String[] fields = FIELDS.get(t);
        if (fields == null) {
            throw new IllegalArgumentException("no shape " + t);
        }
        JsonObject src = !none && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (f.equals("*")) {
                for (Map.Entry<String, JsonElement> e : src.entrySet()) {
                    if (!out.has(e.getKey())) {
                        out.add(e.getKey(), e.getValue());
                    }
                }
                continue;
            }
            int c = f.indexOf(':');
            String name = f.substring(0, c);
            String kind = f.substring(c + 1);
            boolean nullable = kind.endsWith("?");
            JsonElement x = src.get(name);
            if (x == null && nullable) {
                continue;
            }
            out.add(name, x != null && x.isJsonNull() ? x : shape(nullable ? kind.substring(0, kind.length() - 1) : kind, x));
        }
        return out;
    }
}
