package com.symetor.data.dummy

import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.TypePageData
import com.symetor.data.vmodel.VodSection
import com.symetor.config.kson as bson
import kotlinx.coroutines.flow.flow

/**
 * Cold flow: each collector reruns all three loaders and re-parses all three JSON strings. It then
 * gets exactly one TypePageData and completion. Nothing here catches errors, so a decoding failure
 * in any loader reaches the collector as the flow's exception, and nothing is emitted.
 */
val dummyType0Flow = flow { emit(TypePageData(
    banner = getDummyType0Banner(),
    yunYing = getDummyTypeBestData(),
    topics = getDummyTypeTopics(),
)) }

/**
 * Builds the banner section from an inline response: rankId 0 with seven vodBeans, and every one
 * sets vodPicSlide. rankTitle, rankType, rankStatus and rankSort are null, so VodSection has to
 * accept null for them, or bson has to tolerate it, for this decode to succeed.
 */
fun getDummyType0Banner(): VodSection? {
    // Backslashes are not escapes in a raw string, so the JSON parser, not Kotlin, unescapes
    // vodClassCln. The field decodes to a string whose text is an array, such as ["爱情","古装","奇幻"],
    // not to a JSON array. In every entry vodBannerRemark is vodYear, vodAreaCln and the
    // vodClassCln items joined with "|": 2025, 大陆 and 爱情/古装/奇幻 give "2025|大陆|爱情|古装|奇幻".
    val jsonStr ="""
    {
    "code": "200",
    "data": {
        "rankId": 0,
        "rankName": "最新推荐",
        "rankTitle": null,
        "rankDesc": "最新推荐",
        "rankType": null,
        "rankPic": null,
        "rankPicSmall": null,
        "rankHits": 0,
        "rankStatus": null,
        "rankSort": null,
        "vodBeans": [
            {
                "id": 400357,
                "name": "淬火年代",
                "type": "电视剧",
                "vodPicThumb": "",
                "vodPic": "https://img9.doubanio.com/view/photo/s_ratio_poster/public/p2922449505.jpg",
                "vodActor": "张新成,宋祖儿,王彦霖,任程伟,张月,何雨虹,刘奕铁,王影璐,吴超,高露,刘钧,朱雨辰,刘奕君,李佳航,王凯,杨采钰,杨烁,练练,吴玉芳,周铁男,薛昊婧",
                "vodBlurb": "上世纪九十年代末，留学德国的柳钧回到家乡东海，他顺应时代发展，立志将父亲的老机械制造厂改造成科技领先的现代化制造厂。民企在技术、资金、人脉等各方面都遇到重重困难，举步维艰，但好友钱宏明的进出口贸易、房",
                "vodRemarks": "共34集",
                "vodYear": "2025",
                "vodPicSlide": "https://images.example/external/banner/oUOn7C6p9CcwpETuk7IH2NhFPGrQpn.jpg",
                "vodDoubanScore": "0.0",
                "vodPicLoc": null,
                "vodAreaCln": "大陆",
                "vodClassCln": "[\"剧情\"]",
                "vodBannerRemark": "2025|大陆|剧情"
            },
            {
                "id": 401198,
                "name": "书卷一梦",
                "type": "电视剧",
                "vodPicThumb": "",
                "vodPic": "https://suboimage.com/cover/4a2512fd6cd69fda089ee63bb1f23869.jpg",
                "vodActor": "李一桐,刘宇宁,祝绪丹,王以纶,王佑硕,昌隆,吕行,张垒,黄维德,王艳,郑国霖,陈紫函,贾景晖,王成思,苏梦芸,王丽娜,李卿,郭笑天,凌美仕,宋继扬",
                "vodBlurb": "当意外穿越进剧本世界，成为被反派男主用完即弃、凌虐致死的女主角应该怎么办？宋小鱼想都不用想，当然是能跑多远跑多远啊。计划如此丰满，现实却无比骨感，一旦她试图改变剧情和男配成婚，就会自动跌入无限流循环卡",
                "vodRemarks": "共40集",
                "vodYear": "2025",
                "vodPicSlide": "https://images.example/external/banner/XwWAqPWpDPbgtOC1Qhx1cxDdRApo52.jpg",
                "vodDoubanScore": "0.0",
                "vodPicLoc": null,
                "vodAreaCln": "大陆",
                "vodClassCln": "[\"爱情\",\"古装\",\"奇幻\"]",
                "vodBannerRemark": "2025|大陆|爱情|古装|奇幻"
            },
            {
                "id": 401369,
                "name": "鱿鱼游戏 第三季",
                "type": "电视剧",
                "vodPicThumb": "",
                "vodPic": "https://images.example/external/7E5139E3E81943BEB3E37EDDEE3CCF05.jpg",
                "vodActor": "李政宰, 李炳宪, 魏嘏隽, 任时完, 姜河那, 朴成焄, 杨东根, 姜爱心, 曺柔理, 李大卫, 卢在元",
                "vodBlurb": "反抗失败、挚友身亡、私下背弃。456号玩家成奇勋（李政宰 饰）宛如坠入绝望深渊，但鱿鱼游戏不会因任何人而停止，奇勋和幸存的玩家被迫玩起一个比一个致命的游戏，意志力备受考验。奇勋在走投无路之下被迫做出重要抉择，而他们每一轮的选择就如骨牌般，一步步推向更严重的后果。与此同时，黄仁昊（李秉宪 饰）重回“负责人”岗位，接待来历成谜的贵宾，弟弟黄俊昊（魏嘏隽 饰）则继续寻找神秘的游戏岛，浑然不知队上早有叛徒。奇勋能够做出正确的决定吗？还是信念终究会被负责人击溃呢？",
                "vodRemarks": "6集全",
                "vodYear": "2025",
                "vodPicSlide": "https://images.example/external/banner/XLTrfXk0iohP8Y17ePDQpV2HlLR2bp.jpg",
                "vodDoubanScore": "0.0",
                "vodPicLoc": null,
                "vodAreaCln": "韩国",
                "vodClassCln": "[\"其它\"]",
                "vodBannerRemark": "2025|韩国|其它"
            },
            {
                "id": 353909,
                "name": "哈哈哈哈哈第五季",
                "type": "综艺",
                "vodPicThumb": "https://vcover-hz-pic.puui.qpic.cn/vcover_hz_pic/0/mzc00200tx4v83g1729134994833/0",
                "vodPic": "https://vcover-vt-pic.puui.qpic.cn/vcover_vt_pic/0/mzc00200tx4v83g1729134988885/0",
                "vodActor": "邓超,陈赫,鹿晗,范志毅,宝石Gem,王勉",
                "vodBlurb": "邓超、陈赫、鹿晗、范志毅、宝石GEM、王勉继续领衔爆笑神金之旅，解锁更多未知旅程。",
                "vodRemarks": "完结",
                "vodYear": "2025",
                "vodPicSlide": "https://images.example/external/banner/ckGJYA3XOpfLDbGBBoU1i0i7kzO7IK.webp",
                "vodDoubanScore": "0.0",
                "vodPicLoc": null,
                "vodAreaCln": "大陆",
                "vodClassCln": "[\"游戏\"]",
                "vodBannerRemark": "2025|大陆|游戏"
            },
            {
                "id": 380996,
                "name": "奔跑吧第九季",
                "type": "综艺",
                "vodPicThumb": "https://vcover-hz-pic.puui.qpic.cn/vcover_hz_pic/0/mzc00200cffp47v1742789716571/0",
                "vodPic": "https://vcover-vt-pic.puui.qpic.cn/vcover_vt_pic/0/mzc00200cffp47v1742789709796/0",
                "vodActor": "李晨,郑恺,沙溢,白鹿,周深,范丞丞,宋雨琦,时代少年团张真源,孟子义,李昀锐",
                "vodBlurb": "奔跑吧13即将回归，快乐电量即刻充满！",
                "vodRemarks": "更新至20250808期",
                "vodYear": "2025",
                "vodPicSlide": "https://images.example/external/banner/cNxD39ErR4QWJ0FKqgNz2Avuo3HNSn.webp.jpg",
                "vodDoubanScore": "0.0",
                "vodPicLoc": null,
                "vodAreaCln": "大陆",
                "vodClassCln": "[\"游戏\"]",
                "vodBannerRemark": "2025|大陆|游戏"
            },
            {
                "id": 385303,
                "name": "开始推理吧 第三季",
                "type": "综艺",
                "vodPicThumb": "",
                "vodPic": "https://mzzyjpg.com/upload/vod/20250424-1/c8c44adcb816e1adc7a46ea4393b7d56.jpg",
                "vodActor": "白宇,迪丽热巴,金靖,刘宇宁,张凌赫,周柯宇",
                "vodBlurb": "第三季“推市”重启！由白宇、迪丽热巴、金靖、刘宇宁、张凌赫、周柯宇组成的“赫丽摸金宇”推理团再度聚首，开启角色快穿推理好友局！他们将在迷雾中解锁不同身份，破解五大主题奇案，探索“推市”背后的终极真..",
                "vodRemarks": "名场面特辑第3期",
                "vodYear": "2025",
                "vodPicSlide": "https://images.example/external/banner/geY2cQ703zLHfO4SvN84RCEHgSCV0z.webp",
                "vodDoubanScore": "1.3",
                "vodPicLoc": null,
                "vodAreaCln": "大陆",
                "vodClassCln": "[\"真人秀\"]",
                "vodBannerRemark": "2025|大陆|真人秀"
            },
            {
                "id": 329031,
                "name": "现在就出发第二季",
                "type": "综艺",
                "vodPicThumb": "",
                "vodPic": "https://img.bfzypic.com/upload/vod/20241019-1/2120949fe9a866969066f240bb9f9de3.jpg",
                "vodActor": "沈腾,白敬亭,金晨,贾冰,胡先煦,宋亚轩,王安宇,黄景瑜,姜妍",
                "vodBlurb": "《现在就出发》第二季正式官宣。",
                "vodRemarks": "完结",
                "vodYear": "2024",
                "vodPicSlide": "https://images.example/external/banner/329031.webp",
                "vodDoubanScore": "0.0",
                "vodPicLoc": null,
                "vodAreaCln": "大陆",
                "vodClassCln": "[\"真人秀\"]",
                "vodBannerRemark": "2024|大陆|真人秀"
            }
        ]
    },
    "success": true
}
    """.trimIndent()
    // Unlike the list loaders, there is no fallback for the banner. The decoded data is returned
    // directly, and a malformed string or mismatched field throws out of this call.
    val vodSection = bson.decodeFromString<GenericResponse<VodSection>>(
        jsonStr
    ).data
    return vodSection
}

/**
 * One section (rankId 2, rankSort 1) holding twelve vodBeans. vodPicSlide is null in all twelve,
 * while every banner entry sets it. vodDoubanScore stays a string ("0.0") here as everywhere else.
 */
fun getDummyTypeBestData(): List<VodSection> {
// The 目之所及 blurb holds a literal backslash-n, which the raw string keeps. JSON decoding turns it
// into a newline, and the indentation spaces after it end up inside vodBlurb too.
val jsonStr ="""
    {
    "code": "200",
    "data": [
        {
            "rankId": 2,
            "rankName": "精选热播",
            "rankTitle": "精选热播",
            "rankDesc": "精选热播",
            "rankType": null,
            "rankPic": null,
            "rankPicSmall": null,
            "rankHits": 0,
            "rankStatus": 1,
            "rankSort": 1,
            "vodBeans": [
                {
                    "id": 433660,
                    "name": "子夜归",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://images.example/external/6d702a46a4509700018fb3a452e6a7ab.jpg",
                    "vodActor": "许凯,田曦薇,王佳怡,朱正廷,吴俊霆,易大千,范诗然,单敬尧 ,赖伟明",
                    "vodBlurb": "长安之下，别有玄机，隐秘儿女，子夜方归。孤傲郎君与纨绔贵女纵享双面人生，白日爱侣欢乐，夜里殊死相搏，只为护一方太平，佑海晏河清。",
                    "vodRemarks": "共38集",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"爱情\",\"古装\",\"奇幻\"]",
                    "vodBannerRemark": "2025|大陆|爱情|古装|奇幻"
                },
                {
                    "id": 436030,
                    "name": "与晋长安",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://image.jinyingimage.com/cover/d8bf4a7c047241de88cd03c0a4c5540b.jpg",
                    "vodActor": "宋轶,丞磊,毕雯珺,史策,官鸿,季肖冰,倪大红,杜淳,岳旸,谭凯,魏子昕,赵圆瑗,孙之鸿,霍政谚,程潇,梁天,冯晖,周小川,土豆,施骏喆,金天宇,吴宇恒,吕小雨,刘一宏,高茂桐,孙子航,张津铭,张庭菲",
                    "vodBlurb": "太晋女将军黎霜偶然间捡到记忆全失的男子，赐名晋安。二人朝夕相处合力揪出奸细，凭借过人的智谋克服重重困难与险境的同时暗生情愫。不料晋安逐渐想起自己的身世竟是敌国王爷，曾经相约白首的二人不得已刀兵相见。而",
                    "vodRemarks": "38集全",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"爱情\",\"古装\"]",
                    "vodBannerRemark": "2025|大陆|爱情|古装"
                },
                {
                    "id": 437681,
                    "name": "目之所及",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://images.example/external/efe9439765877d0668f0c18ddb047d78.jpg",
                    "vodActor": "罗晋,王子文,余男,陈瑾,艾丽娅,杨一威,尹铸胜,艾米,余嘉诚",
                    "vodBlurb": "本剧改编自豆瓣阅读连载小说《盲目》，作者慕遥而寻。\n                                    \n                                　　世纪之",
                    "vodRemarks": "16集全",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"悬疑\"]",
                    "vodBannerRemark": "2025|大陆|悬疑"
                },
                {
                    "id": 438145,
                    "name": "十二封信",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://xinlangtupian.com/cover/9112fe69d46224b9049c2ccc5bdfe095.jpg",
                    "vodActor": "周翊然,王影璐,郑合惠子,任宥纶,张琪,李易祥,贾弘逍,张百乔,陈昊蓝,赵润南,林昕宜,方晓莉,王硕,曹艺心",
                    "vodBlurb": "该剧讲述主人公因一封信触发命运交叠，逐步揭晓往事悬念的情感故事。一个邮筒、一封信，促成跨时空的命运联动，也唤起时空两端的情感交响。随着跨越时空的十二封通信，一群人爱情、友情与亲情交织的过往被揭开，命运",
                    "vodRemarks": "共12集",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"爱情\",\"奇幻\"]",
                    "vodBannerRemark": "2025|大陆|爱情|奇幻"
                },
                {
                    "id": 436616,
                    "name": "归队",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://xinlangtupian.com/cover/991da70ccb016afbd262973db6d8efb1.jpg",
                    "vodActor": "胡军,李乃文,陈靖可,袁姗姗,任彬,宋家腾,蒋欣,林永健,倪大红,刘佩琦,艾丽娅",
                    "vodBlurb": "以东北抗联十四年艰苦抗战历程为背景，讲述了一支抗联小队历经惨烈战役与大部队、党组织失联，在日军层层围追堵截下致队员纷纷失散，历经艰难险阻、生死考验重新集结，重返东北战场，为中国抗战、乃至世界反法西斯战",
                    "vodRemarks": "共34集",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"战争\",\"历史\",\"剧情\"]",
                    "vodBannerRemark": "2025|大陆|战争|历史|剧情"
                },
                {
                    "id": 431856,
                    "name": "献鱼",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://vip.dytt-img.com/upload/vod/20250816-1/f7227be86e392b2771300653f441c29a.jpg",
                    "vodActor": "陈飞宇,王影璐,王奕婷,高寒,吴宇恒,王雅佳,保剑锋,何中华,曾黎,漆培鑫,赵顺然,陈姝君,黄海冰,刘萌萌,马雅舒,李欣泽,陈博豪,郑合惠子",
                    "vodBlurb": "　　被封在山中五百年的庚辰仙府师祖司马焦（陈飞宇 饰）与意外来到修仙界的廖停雁（王影璐 饰）相遇后，被其无欲无求的“咸鱼”本能降服，从此廖停雁开始引导司马焦步步向善，成为了改变他的人，过程中他们萌生情",
                    "vodRemarks": "全剧集",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"其它\"]",
                    "vodBannerRemark": "2025|大陆|其它"
                },
                {
                    "id": 434249,
                    "name": "异形：地球第一季",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://vip.dytt-img.com/upload/vod/20250813-1/e38633637a75c2728460265beae4b255.jpg",
                    "vodActor": "西德尼·钱德勒,埃里克斯·劳瑟,蒂莫西·奥利芬特,埃茜·戴维斯,大卫·里达尔,塞缪尔·布伦金,基特·杨,阿达什·古拉夫,巴布·塞赛,埃拉娜·詹姆斯,莫·巴艾尔,迪埃姆·卡米耶,乔纳森·阿贾伊,桑德拉·伊·森辛迪弗,迪恩·亚历桑德罗,Andre Flynn,恩佐·科伦蒂,劳埃德·埃弗里特,阿米尔·鲍特罗斯,罗恩·斯穆安伯格",
                    "vodBlurb": "　　该剧设定于2120年（即《异形1》故事发生的2年前）的地球。　　一艘神秘太空船坠落地球，年轻的Wendy（西德尼·钱德勒 饰）与一群“杂牌军”在残骸中作出重大发现——载于船上的外星生物，将会改变所",
                    "vodRemarks": "每周三更新·更新至6集",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "欧美",
                    "vodClassCln": "[\"科幻\",\"惊悚\"]",
                    "vodBannerRemark": "2025|欧美|科幻|惊悚"
                },
                {
                    "id": 428020,
                    "name": "生万物",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://vip.dytt-img.com/upload/vod/20250813-1/f722b2685a02a9b8a1b90b2c5e2a9c4c.jpg",
                    "vodActor": "杨幂,欧豪,倪大红,秦海璐,邢菲,张天阳,张海宇,迟蓬,孙绍龙,林永健,蓝盈莹,赵达,宋家腾,潘之琳,艾东,于震",
                    "vodBlurb": "　　《生万物》根据荣获第三届人民文学奖的长篇小说《缱绻与决绝》改编，以鲁南农村土地变迁为背景，讲述了以宁绣绣、封大脚、费左氏为代表的宁、封、费三个家族、两代人的兴衰史。天牛庙村村民为同一片土地不断努力",
                    "vodRemarks": "已完结",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"其它\"]",
                    "vodBannerRemark": "2025|大陆|其它"
                },
                {
                    "id": 431161,
                    "name": "锦月如歌",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://vip.dytt-img.com/upload/vod/20250806-1/b21ea12d6169d61203f4d71c778161d1.jpg",
                    "vodActor": "周也,丞磊,张康乐,张淼怡,李卿,白澍,马天宇,姜超,韩栋,姜贞羽,孔雪儿,毛晓慧,侯长荣,郑国霖,盛一伦",
                    "vodBlurb": "　　看昔日女将禾晏（周也 饰）逆转重来，携手天之骄子肖珏（丞磊 饰）撰写一代传奇。　　该剧改编自千山茶客的小说《女将星》。",
                    "vodRemarks": "全剧集",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"其它\"]",
                    "vodBannerRemark": "2025|大陆|其它"
                },
                {
                    "id": 426476,
                    "name": "定风波2025",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://img.picbf.com/upload/vod/20250801-1/566b5da33bdfcce8ddc723bc42986e53.jpg",
                    "vodActor": "王星越,向涵之,陈宥维,张南,何洛洛,张绍刚,邵兵,保剑锋",
                    "vodBlurb": "大婚当日，风波湖上，大齐第一神探萧北冥被嫁祸为恶魔夜煞，背负弑师叛国的罪名落湖逃亡。三年后萧北复重归京城，取得师妹钟雪漫的信任，在黑暗中与一群机智果敢的伙伴，以命为饵，向死而行，联手破获数个奇案，揭开",
                    "vodRemarks": "已完结",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"古装\",\"悬疑\",\"剧情\"]",
                    "vodBannerRemark": "2025|大陆|古装|悬疑|剧情"
                },
                {
                    "id": 426336,
                    "name": "暗潮缉凶",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://images.example/external/DD4036E6559046A2A59BB25B13707828.webp",
                    "vodActor": "陈建斌, 陈若轩, 李溪芮, 成泰燊, 梅婷, 史可, 杨肸子, 姚安濂, 李传缨, 钱漪, 吴昊宸, 管云鹏, 吴双, 郑家彬, 令卓, 韦奕波, 于滨, 张琛",
                    "vodBlurb": "曾经朝气蓬勃的国营大厂旭 日厂内，一具断 足女 尸被意外发现丢弃在废弃的排污水池中，死者是厂职工子女沈小舟。刑警组长连海平奉命侦查此案，第一天报道的年轻刑警石强锋意外分到连海平手下，意外的案件，意外的组合，开启了一段三人之间的宿命缉凶之行。同时，这起案件也勾起连海平记忆深处一段不为人知的过往，而新搭档石强峰来到他身边似乎也怀揣着自己的秘密。在调查过程中，连海平警觉地发现有一股势力在刻意引导着警方的调查方向。身世神秘的搭档、意外死 亡的初恋、城府深沉的企业家、日暮穷途的旧厂区······这起案件连接了过去与",
                    "vodRemarks": "共19集",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"其它\"]",
                    "vodBannerRemark": "2025|大陆|其它"
                },
                {
                    "id": 426333,
                    "name": "华山论剑之东邪西毒",
                    "type": "电视剧",
                    "vodPicThumb": "",
                    "vodPic": "https://xinlangtupian.com/cover/8dc2ad3a4b6ff339545e0b8b6f6c654d.jpg",
                    "vodActor": "周一围 高伟光 陈都灵 罗秋韵",
                    "vodBlurb": "黄药师、欧阳锋，两个初涉江湖之怪人，一个逍遥近似仙，一个天真如孩童，亦敌亦友，亦正亦邪，他们用自己的规则打破江湖秩序，掀起一场云谲波诡的乱世纷争。",
                    "vodRemarks": "更新至8集",
                    "vodYear": "2025",
                    "vodPicSlide": null,
                    "vodDoubanScore": "0.0",
                    "vodPicLoc": null,
                    "vodAreaCln": "大陆",
                    "vodClassCln": "[\"其它\"]",
                    "vodBannerRemark": "2025|大陆|其它"
                }
            ]
        }
    ],
    "success": true
}
     """.trimIndent()
    // data is decoded as a list, and for this input it has exactly one element.
    val vodSectionList = bson.decodeFromString<GenericResponse<List<VodSection>>>(
        jsonStr
    ).data
    // A null data becomes an empty list, so callers always get a list and never null.
    return vodSectionList ?: listOf()
}

/**
 * Topic headers only: every section has vodBeans null and carries rankPic and rankDesc instead.
 * Entries follow ascending rankSort (10, 20, 25, 40, 50, 60), not rankId, so rankId 69 sits third
 * because its rankSort is 25.
 */
fun getDummyTypeTopics(): List<VodSection> {
    // The closing brace sits at column zero, so trimIndent strips no indentation, only the blank
    // first and last lines. The leftover leading spaces do not affect JSON parsing.
    val jsonStr ="""
    {
    "code": "200",
    "data": [
        {
            "rankId": 11,
            "rankName": "豆瓣250",
            "rankTitle": "豆瓣250",
            "rankDesc": "豆瓣电影 Top 250 是一个广受电影爱好者关注的榜单，它根据豆瓣用户的评分和评价人数进行排名，反映了华语地区数百万甚至上千万电影爱好者的集中电影审美。",
            "rankType": null,
            "rankPic": "https://images.example/external/banner/douban.jpg",
            "rankPicSmall": null,
            "rankHits": 0,
            "rankStatus": 1,
            "rankSort": 10,
            "vodBeans": null
        },
        {
            "rankId": 12,
            "rankName": "IMDb250",
            "rankTitle": "IMDb250",
            "rankDesc": "IMDb Top 250 是一个由用户评分和评价构成的电影排行榜，广泛受到电影爱好者的关注。这个榜单展示了全球观众心目中最优秀的电影，涵盖了不同类型和风格的作品",
            "rankType": null,
            "rankPic": "https://images.example/external/banner/IMDB250.jpg",
            "rankPicSmall": null,
            "rankHits": 0,
            "rankStatus": 1,
            "rankSort": 20,
            "vodBeans": null
        },
        {
            "rankId": 69,
            "rankName": "极速院线",
            "rankTitle": "极速院线",
            "rankDesc": "近期上映的电影",
            "rankType": null,
            "rankPic": "https://images.example/external/photo_2024-11-12_18-32-12.jpg",
            "rankPicSmall": null,
            "rankHits": 0,
            "rankStatus": 1,
            "rankSort": 25,
            "vodBeans": null
        },
        {
            "rankId": 14,
            "rankName": "HBO",
            "rankTitle": "HBO",
            "rankDesc": "HBO作为知名的有线电视网络，以其高品质的原创剧集而闻名。以其高品质、深刻的社会剖析和广泛的题材覆盖，成为了全球观众喜爱的电视内容提供者。",
            "rankType": null,
            "rankPic": "https://images.example/external/banner/HBO.jpg",
            "rankPicSmall": null,
            "rankHits": 0,
            "rankStatus": 1,
            "rankSort": 40,
            "vodBeans": null
        },
        {
            "rankId": 15,
            "rankName": "日韩精选",
            "rankTitle": "日韩精选",
            "rankDesc": "日韩电影以其丰富的题材、深刻的社会反思和独特的叙事风格，成为全球影坛的重要组成部分。两国的电影作品不仅在艺术上获得了认可，也在文化传播和国际交流中发挥了重要作用",
            "rankType": null,
            "rankPic": "https://images.example/external/banner/rihan.jpg",
            "rankPicSmall": null,
            "rankHits": 0,
            "rankStatus": 1,
            "rankSort": 50,
            "vodBeans": null
        },
        {
            "rankId": 13,
            "rankName": "NETFLIX",
            "rankTitle": "NETFLIX",
            "rankDesc": "奈飞（Netflix）近年来推出了许多备受欢迎的电视剧，涵盖多样化的题材，高质量制作，全球化的视野吸引了全球观众的关注",
            "rankType": null,
            "rankPic": "https://images.example/external/banner/NETFLIX.jpg",
            "rankPicSmall": null,
            "rankHits": 0,
            "rankStatus": 1,
            "rankSort": 60,
            "vodBeans": null
        }
    ],
    "success": true
}
     """.trimIndent()
    val vodSectionList = bson.decodeFromString<GenericResponse<List<VodSection>>>(
        jsonStr
    ).data
    // Same empty-list fallback as the best-data loader, so a null data yields no topics rather
    // than null.
    return vodSectionList ?: listOf()
}
