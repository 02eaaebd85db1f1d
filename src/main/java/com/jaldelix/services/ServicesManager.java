package com.jaldelix.services;

/**
 * Services Manager
 * Job ids
 */
class ServicesManager {

    /**
     * Each job id must stay distinct from the others here, so two jobs never share an id.
     */
    static final int JOB_ID_APP_RATING = 1;
    static final int JOB_ID_DELETE_PUSH_RDV_UPDATE_MATCHING = 2;
    static final int JOB_ID_DELETE_PUSH_TOKEN_RENEW = 3;
    static final int JOB_ID_FACEBOOK_IMAGES = 4;
    static final int JOB_ID_RDV_MATCHING_UPDATE = 5;

}
