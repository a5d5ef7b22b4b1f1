/*
 * Builds and binds the room-entry banner shown when a member joins. The constructor copies the
 * member's levels, role, VIP value, mystery flag and sponsor and PK-king flags, and works out an
 * LvStair tier. initContent then prepares the name and suffix text and chooses the admin, noble
 * and level icons. bindView picks the sponsor, potential or normal tiered layout from those
 * fields, loads car and noble images with Glide, and makes a tap on the whole view open the
 * member's profile.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.UserInLayout;

public class MessageUserIn implements IChatMessage<UserInLayout> {
    private Context appContext;
    private final RoomMember member;

    /**
     * Level badge: a drawable id, 0 for no badge, or -10 meaning the rich-level icon is applied in
     * bindView through ResourceUtil.setRichLevelIcon.
     */
    int levelIconRes;

    // PK皇冠
    private final boolean isPkKing;
    /**
     * True when the member's user id equals the logged-in id held by MeshowSetting.
     */
    public boolean isSelf;
    private boolean isMys = false;

    private int richLevel;
    private int actorLevel;
    private int medalLevel;

    private int userType = 0;
    private int vip;
    private Car car;

    private SpannableStringBuilder nameText = new SpannableStringBuilder();
    private SpannableStringBuilder suffixText = new SpannableStringBuilder();
    /**
     * Visual tier set in the constructor by LvStair.fromLevel; bindView chooses backgrounds, star
     * images and layouts from it.
     */
    public LvStair lvStair = LvStair.none;
    /**
     * A sponsor takes precedence over every tier in bindView.
     */
    public boolean isSponsor = false;
    private ChatClickListener clickListener;

    static {
        Color.parseColor("#FFC240");
    }

    /**
     * member must be non-null, since its getters are called before any check. medalLevel keeps the
     * raw nobility level, which bindView uses to look up the medal background.
     */
    public MessageUserIn(Context context, RoomMember member, Car car, boolean showStealthMys, int seatCount) {
        appContext = context.getApplicationContext();
        member.getPortraitUrl();
        this.richLevel = member.getRichLevel();
        this.actorLevel = member.actorLevel;
        this.member = member;
        vip = member.getVip();
        isMys = member.isMys();
        isSelf = MeshowSetting.getInstance().getUserId() == member.getUserId();
        // Must run after isMys is set, because a mystery member always maps to the high tier.
        lvStair = LvStair.fromLevel(member.getNobalLevel(), isMys, member.isPotential());
        medalLevel = member.getNobalLevel();
        if (member.isOtherPlatform()) {
            OpenPlatformMagic.getNobilityLevel(member.getNobalLevel());
        }
        int luckNewIdType = member.luckNewIdType;
        int luckidIslight = member.luckidIslight;
        int iconType = member.iconType;
        userType = member.roleType;
        member.getMedalList();
        isSponsor = member.isSponsorUser();
        isPkKing = member.isPkKing();
        this.car = car;
        initContent();
    }

    @Override
    public String getContent() {
        if (nameText != null) {
            return nameText.toString();
        }
        return null;
    }

    /**
     * Filled by initContent: adminIconRes is a drawable id or 0, nobleIconUrl may stay null, and
     * intimacyLevel is copied from the member.
     */
    int adminIconRes;
    String nobleIconUrl;
    int intimacyLevel;

    private void initContent() {

        // Maps roleType to the admin badge. Types 1 and 6 and any unlisted value give 0, which
        // bindView treats as no badge because it only shows values above 0. For type 2 the VIP
        // value picks one of three admin drawables, e.g. vip 100004 gives admin3.
        switch (userType) {
            case 3:
                adminIconRes = R.drawable.kk_room_owner_icon;
                break;
            case 1:
                adminIconRes = 0;
                break;
            case 2:
                if (vip == 100001) {
                    adminIconRes = R.drawable.kk_room_admin2_icon;
                } else if (vip == 100004) {
                    adminIconRes = R.drawable.kk_room_admin3_icon;
                } else {
                    adminIconRes = R.drawable.kk_room_admin1_icon;
                }
                break;
            case 4:
                adminIconRes = R.drawable.kk_room_offical_icon;
                break;
            case 6:
                adminIconRes = 0;
                break;
            case 7:
                adminIconRes = R.drawable.kk_room_inspector_icon;
                break;
            case 8:
                adminIconRes = R.drawable.kk_room_training_icon;
                break;
            case 9:
                adminIconRes = R.drawable.kk_room_operating_icon;
                break;
            case 10:
                adminIconRes = R.drawable.kk_room_guard_icon;
                break;
            case 5:
                adminIconRes = R.drawable.kk_room_agency_icon;
                break;
            default:
                adminIconRes = 0;
        }

        // nameText starts as the truncated nickname. suffixText gets a space, the from string and
        // the source room name only when EnterFromManager returns a non-empty name, then the
        // come-in string for every tier except potential.
        String nickName = MessageFormat.truncate(member.getNickName(), 10);
        String enterFromFormat = EnterFromManager.getEnterFromName(member.getEnterFrom());
        nameText.append(nickName);
        /**
         * 入场进入的房间
         */
        if (!TextUtils.isEmpty(enterFromFormat)) {
            suffixText.append(" ").append(ResourceUtil.getString(R.string.kk_from)).append(enterFromFormat);
        }
        if (lvStair != LvStair.potential) {
            suffixText.append(ResourceUtil.getString(R.string.kk_come_in));
        }

        // The coloured span covers exactly the truncated nickname, because nameText holds nothing
        // else at this point.
        if (member.getVip() == 100004) {
            ForegroundColorSpan vipSpan = new ForegroundColorSpan(appContext.getResources().getColor(R.color.kk_ff0084));
            nameText.setSpan(vipSpan, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The callback stores whatever URL it receives in nobleIconUrl; bindView shows the noble
        // icon only if that field is non-empty at bind time.
        OpenPlatformMagic.getNobilityIconUrl(member.getNobalLevel(), url -> nobleIconUrl = url, null);

        int richIcon = ResourceUtil.getRichLevelIcon(richLevel);
        int smallIcon = ResourceUtil.getActorLevelIcon(actorLevel);
        intimacyLevel = member.intimacyLevel;
        // Type 3, which gets the owner badge, shows the actor-level icon; everyone else gets the
        // rich-level marker. A lookup result of -1 becomes 0, so no level icon is shown, and a
        // mystery member also gets 0. E.g. a valid richIcon with isMys false gives -10.
        if (userType == 3) {
            levelIconRes = smallIcon != -1 ? smallIcon : 0;
        } else {
            // -10: 普通财富等级，绑定时再加载
            levelIconRes = (richIcon != -1 && !isMys) ? -10 : 0;
        }
        if (car != null) {
            Glide.with(appContext.getApplicationContext()).load(car.iconUrl);
        }

    }

    @Override
    public void destroy() {
        Glide.with(appContext.getApplicationContext()).onLowMemory();
        FixAndroidBugUtil.fixOnDestroy();
    }

    @Override
    public void bindView(final UserInLayout userInView) {

        // Every optional view is reset before branching, so a layout bound earlier for another
        // member keeps no stale icons, backgrounds or decoration. Each branch then turns on only
        // what it needs.
        userInView.starLevelIcon.setVisibility(View.GONE);
        userInView.potentialLayout.setVisibility(View.GONE);
        Glide.clear(userInView.potentialCar);
        userInView.starImage.setVisibility(View.GONE);
        userInView.medalView.setVisibility(View.GONE);
        userInView.normalLayout.setVisibility(View.GONE);
        userInView.setDecoration(false, false);
        // Sponsor status wins over every tier. nameText is cleared and rebuilt from the nickname
        // on each bind, so binding twice doesn't repeat the name. The name then shows without the
        // VIP colour span set in initContent, and suffixText isn't shown in this layout.
        if (isSponsor) {
            nameText.clear();
            nameText.append(MessageFormat.truncate(member.getNickName(), 10));
            userInView.normalLayout.setVisibility(View.GONE);
            userInView.potentialLayout.setVisibility(View.VISIBLE);
            userInView.backgroundView.setBackgroundResource(R.drawable.kk_user_in_bg_shape_potential);
            userInView.potentialTitle.setText(R.string.kk_sponsor_title);
            userInView.potentialName.setText("");
            userInView.potentialName.setText(nameText);
            // 如果是赞助者，座驾需要放在咱们赞助组件上,并显示的更小
            if (car != null) {
                Glide.with(appContext.getApplicationContext())
                        .load(car.iconUrl)
                        .asBitmap()
                        .into(userInView.potentialCar);

            }
        } else if (lvStair == LvStair.potential && !isPkKing) {
            // Reached only by non-sponsors in the potential tier who are not PK kings. A potential
            // PK king falls through to the normal layout, where the potential tier matches no
            // background case and gets the none background.
            userInView.potentialLayout.setVisibility(View.VISIBLE);
            userInView.backgroundView.setBackgroundResource(R.drawable.kk_user_in_bg_shape_potential);
            userInView.potentialTitle.setText(R.string.kk_potential);
            userInView.potentialName.setText("");
            userInView.potentialName.setText(nameText);
            // 如果是入云龙，座驾需要放在入云龙组件上,并显示的更小
            if (car != null) {
                Glide.with(appContext.getApplicationContext())
                        .load(car.iconUrl)
                        .asBitmap()
                        .into(userInView.potentialCar);

            }
        } else {
            // Normal layout: the tier picks the background, and the high and normal tiers also
            // show a star image. The medal background is looked up by drawable name built from
            // medalLevel.
            userInView.normalLayout.setVisibility(View.VISIBLE);
            if (lvStair == LvStair.high) {
                userInView.backgroundView
                        .setBackgroundResource(R.drawable.kk_user_in_bg_shape_high);

                userInView.starImage.setImageResource(R.drawable.kk_user_in_star_high);
                userInView.starImage.setVisibility(View.VISIBLE);
            } else if (lvStair == LvStair.low) {
                userInView.backgroundView
                        .setBackgroundResource(R.drawable.kk_user_in_bg_shape_low);
            } else if (lvStair == LvStair.normal) {
                userInView.backgroundView
                        .setBackgroundResource(R.drawable.kk_user_in_bg_shape_normal);

                userInView.starImage.setImageResource(R.drawable.kk_user_in_star_normal);
                userInView.starImage.setVisibility(View.VISIBLE);
            } else if (lvStair == LvStair.medal) {
                userInView.medalView.setVisibility(View.VISIBLE);
                userInView.backgroundView
                        .setBackgroundResource(ResourceUtil.getDrawableId("kk_user_in_medal_" + medalLevel));
            } else {
                userInView.backgroundView.setBackgroundResource(R.drawable.kk_user_in_bg_shape_none);
            }
            // setDecoration receives the PK-king flag and whether the medal tier is active.
            userInView.setDecoration(isPkKing, lvStair == LvStair.medal);
            userInView.nameText.setText("");
            userInView.adminIcon.setVisibility(View.GONE);
            userInView.nobleIcon.setVisibility(View.GONE);
            userInView.intimacyIcon.setVisibility(View.GONE);
            userInView.levelIcon.setVisibility(View.GONE);
            userInView.carImage.setVisibility(View.GONE);
            userInView.nameText.setText(nameText);
            userInView.suffixText.setText(suffixText);
            // A mystery member shows only the stealth badge. The admin, noble, intimacy, level and
            // star-level icons are skipped, while the car below still shows.
            if (member.isMys()) {
                userInView.adminIcon.setVisibility(View.VISIBLE);
                userInView.adminIcon
                        .setImageResource(R.drawable.kk_room_stealth_v_icon);
            } else {
                if (adminIconRes > 0) { // 管理
                    userInView.adminIcon.setVisibility(View.VISIBLE);
                    userInView.adminIcon.setImageResource(adminIconRes);
                }

                if (!TextUtils.isEmpty(nobleIconUrl)) { // 贵族
                    userInView.nobleIcon.setVisibility(View.VISIBLE);
                    Glide.with(appContext.getApplicationContext())
                            .load(nobleIconUrl)
                            .asBitmap()
                            .into(userInView.nobleIcon);
                }

                if (intimacyLevel > 0) {
                    userInView.intimacyIcon.setVisibility(View.VISIBLE);
                    userInView.intimacyIcon.setImageResource(ResourceUtil.getIntimacyIcon(intimacyLevel));
                } else {
                    userInView.intimacyIcon.setVisibility(View.GONE);
                }

                // A positive value is a drawable id and is set directly. -10 hands the view and
                // the user id to ResourceUtil.setRichLevelIcon. 0 leaves the icon hidden by the
                // reset above.
                if (levelIconRes > 0) {
                    userInView.levelIcon.setVisibility(View.VISIBLE);
                    userInView.levelIcon.setImageResource(levelIconRes);
                } else if (levelIconRes == -10) { // 普通财富等级
                    ResourceUtil.setRichLevelIcon(richLevel, member.getUserId(),
                            userInView.levelIcon);
                }
                // The lookup can throw Resources.NotFoundException for a star level with no
                // drawable. The icon then stays hidden, because visibility is set only after
                // setImageResource succeeds.
                if (member.getStarLevel() > 0) {
                    try {
                        userInView.starLevelIcon.setImageResource(ResourceUtil.getStarLevelIcon(member.getStarLevel()));
                        userInView.starLevelIcon.setVisibility(View.VISIBLE);
                    } catch (Resources.NotFoundException e) {
                        // 没有对应的星级图标时不显示
                    }
                }
            }

            if (car != null) { 
                userInView.carImage.setVisibility(View.VISIBLE);
                Glide.with(appContext.getApplicationContext())
                        .load(car.iconUrl)
                        .asBitmap()
                        .into(userInView.carImage);
            }
        }

        // A new listener is attached on each bind. It reads clickListener at tap time, so a
        // listener set after binding still works, and the tap does nothing when none is set.
        userInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onProfileClick(member);
                }
            }
        });
    }

    public void setClickListener(ChatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Tiers for the entry banner. rank is fixed per constant, while level is a mutable field on
     * the shared constants, written only for none and medal in fromLevel.
     */
    public enum LvStair {
        none(0), low(1), normal(2), high(3), potential(4), medal(5);

        public int level;
        public int rank;

        LvStair(int rank) {
            this.rank = rank;
        }

        /**
         * A mystery member always gets high, and that is the only path that returns it. Other
         * levels go through the open-platform table or the medal path. The potential flag replaces
         * only a none result, so a potential user with a nobility tier keeps that tier.
         */
        public static LvStair fromLevel(int level, boolean mys,
                                        boolean potential) {
            // medal.level is written on the single shared constant, so it holds the level from the
            // most recent medal result. bindView builds "kk_user_in_medal_" + level from the member's
            // own level, e.g. level 3 gives kk_user_in_medal_3.
            none.level = 0;
            if (mys) {
                return high;
            } else if (OpenPlatformMagic.isOpenPlatform(level)) {
                level = OpenPlatformMagic.getNobilityLevel(level);
                LvStair lvStair;
                int[] mystery = new int[]{
                        0, 1, 1, 2, 2, 2
                };
                level = mystery[level];
                if (level == 1) {
                    lvStair = low;
                } else if (level == 2) {
                    lvStair = normal;
                } else {
                    lvStair = none;
                }
                if (potential && lvStair.equals(none)) {
                    return LvStair.potential;
                } else {
                    return lvStair;
                }
            } else {
                LvStair lvStair;
                // Outside the open platform, any positive level gives the medal tier and zero or
                // below gives none.
                if (level > 0) {
                    medal.level = level;
                    lvStair = LvStair.medal;
                } else {
                    lvStair = none;
                }
                if (potential && lvStair.equals(none)) {
                    return LvStair.potential;
                } else {
                    return lvStair;
                }
            }
        }

    }


}
