/*
 * Declares the backend HTTP calls as an AndroidAnnotations Rest interface, whose generated
 * implementation sends each request through a Spring RestTemplate. Response bodies are read by the
 * string or Jackson JSON converter and wrapped in RestResult. Every request passes through
 * RestLoggingInterceptor. The annotation gives no rootUrl, so setRootUrl must be called before the
 * relative paths below can resolve.
 */
package com.jaldelix.rest;

import com.jaldelix.entities.Connection;
import com.jaldelix.entities.GlobalUser;
import com.jaldelix.entities.Photo;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.User;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(converters = {
        org.springframework.http.converter.StringHttpMessageConverter.class,
        org.springframework.http.converter.json.MappingJackson2HttpMessageConverter.class},
        interceptors = RestLoggingInterceptor.class)
public interface RestClient {
    // Users

    @Get("/loadUser")
    @Accept("application/json")
    RestResult<User> getUser();

    // Sends the User as a JSON body and receives the resulting User back.
    @Post("/updateUser")
    @Accept("application/json")
    RestResult<User> updateUser(@Body User user);

    // The Boolean is expanded into the URL template, so it appears in the path as true or false.
    @Get("/updateUserRating/{ratingAccepted}")
    @Accept("application/json")
    RestResult<User> updateUserRating(@Path Boolean ratingAccepted);

    @Get("/updateUserTutorial/{tutorial}")
    @Accept("application/json")
    RestResult<User> updateUserTutorial(@Path String tutorial);

    // The token travels in the URL path rather than in a request body.
    @Get("/updateUserToken/{tokenFcm}")
    @Accept("application/json")
    RestResult<String> updateUserToken(@Path String tokenFcm);

    @Delete("/deleteUser")
    @Accept("application/json")
    RestResult<User> deleteUser();

    @Delete("/deactivateUser")
    @Accept("application/json")
    RestResult<String> deactivateUser();

    // GlobalUser
    @Get("/getGlobalUser")
    @Accept("application/json")
    RestResult<GlobalUser> getGlobalUser();

    // User rdvs
    @Get("/getUserRdvs")
    @Accept("application/json")
    RestResult<List<Rdv>> getUserRdvs();

    // idRdv is a primitive long, so it can never be null; the same holds for deleteRdv.
    @Get("/getRdv/{idRdv}")
    @Accept("application/json")
    RestResult<Rdv> getRdv(@Path long idRdv);

    @Post("/addRdv")
    @Accept("application/json")
    RestResult<Rdv> addRdv(@Body Rdv rdv);

    @Post("/updateRdv")
    @Accept("application/json")
    RestResult<Rdv> updateRdv(@Body Rdv rdv);

    @Delete("/deleteRdv/{idRdv}")
    @Accept("application/json")
    RestResult<Rdv> deleteRdv(@Path long idRdv);

    // User rdv matches / chat with matched user
    @Get("/getUserRdvMatches/{idRdv}")
    @Accept("application/json")
    RestResult<List<Profile>> getUserRdvProfiles(@Path long idRdv);

    // Posts with no body. All three ids go in the path in the order idUser2, idRdv1, idRdv2, and
    // the result payload is untyped.
    @Post("/sendChatMessage/{idUser2}/{idRdv1}/{idRdv2}")
    @Accept("application/json")
    RestResult<Object> sendChatMessage(@Path long idUser2, @Path long idRdv1, @Path long idRdv2);

    // The boxed Boolean report is inserted in the path as true or false.
    @Get("/blockUser/{idUserToBlock}/{report}")
    @Accept("application/json")
    RestResult<String> blockUser(@Path long idUserToBlock, @Path Boolean report);

    // FB user
    @Get("/fbConnect/{tokenFb}/{tokenFcm}/{deviceOS}")
    @Accept("application/json")
    RestResult<Connection> fbConnect(@Path String tokenFb, @Path String tokenFcm, @Path String deviceOS);

    // Photos
    @Post("/addUserPhoto")
    @Accept("application/json")
    RestResult<List<Photo>> addUserPhoto(@Body Photo photo);

    @Delete("/deleteUserPhoto/{idPhoto}")
    @Accept("application/json")
    RestResult<List<Photo>> deleteUserPhoto(@Path long idPhoto);

    // Sends the whole photo list as the JSON body and receives the resulting list back.
    @Post("/updateUserPhotos")
    @Accept("application/json")
    RestResult<List<Photo>> updateUserPhotos(@Body List<Photo> photoList);

    @Get("/getUserPhotos")
    @Accept("application/json")
    RestResult<List<Photo>> getUserPhotos();

    // birthdate is sent as a raw long in the path rather than as a formatted date.
    @Get("/initUser/{nickname}/{birthdate}/{gender}")
    @Accept("application/json")
    RestResult<User> initUser(@Path String nickname, @Path long birthdate, @Path String gender);

    @Get("/getEvent/{lang}")
    @Accept("application/json")
    RestResult<String> getEvenement(@Path String lang);

    // The only call that accepts text/plain, so its response is read as a String by the string
    // converter.
    @Get("/test")
    @Accept("text/plain")
    RestResult<String> getTest();

    // region
    @SuppressWarnings("NullableProblems")
    RestTemplate getRestTemplate();

    // Replaces the RestTemplate that every call above goes through.
    void setRestTemplate(RestTemplate restTemplate);

    // Sets the base URL that is prefixed to every path above.
    void setRootUrl(String rootUrl);
    // endregion
}
