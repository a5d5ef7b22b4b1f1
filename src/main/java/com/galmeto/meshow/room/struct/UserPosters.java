package com.galmeto.meshow.room.struct;

import java.util.List;

/**
 * The posters of an actor.
 */
public class UserPosters {
    public List<Poster> posterList;
}
