/*
 * Implements RestClient on top of one Spring RestTemplate. Every method builds HttpHeaders with an
 * Accept type and wraps them, plus any body, in an HttpEntity. It then joins a fixed path onto
 * rootUrl and calls exchange with a ParameterizedTypeReference, so the JSON reply is read into a
 * typed RestResult. The constructor replaces the message converters and installs
 * RestLoggingInterceptor, so every exchange passes through that interceptor's header and logging
 * step. Path values travel in a map keyed by name that fills the {placeholders}. Each method
 * returns the parsed body as is, and HTTP error statuses surface as exceptions thrown by
 * RestTemplate.
 */
package com.jaldelix.rest;

import android.content.Context;

import com.jaldelix.entities.Connection;
import com.jaldelix.entities.GlobalUser;
import com.jaldelix.entities.Photo;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * The only state is the template and the root URL, both plain fields read by whichever thread
 * calls a request method.
 */
public final class RestClient_ implements RestClient {
                        /**
                         * Created at field initialisation so the constructor can reconfigure it.
                         * If setRestTemplate later swaps it out, the new template carries none of
                         * the converters or the interceptor added in the constructor.
                         */
                        private RestTemplate restTemplate = new RestTemplate();
                        /**
                         * Prefix of every request URL, joined by plain concat with paths that each
                         * begin with a slash, so a root that ends in a slash would put a double
                         * slash into every URL. It is changed only through setRootUrl.
                         */
                        private String rootUrl = "";

                        public RestClient_(Context appContext) {
                            // Clearing first drops the template's default converters, which leaves
                            // exactly two: String for text bodies and Jackson for JSON. All
                            // request and reply bodies are read and written through these two
                            // alone.
                            getRestTemplate().getMessageConverters().clear();
                            getRestTemplate().getMessageConverters().add(new StringHttpMessageConverter());
                            getRestTemplate().getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                            // A new mutable list is installed before adding, which replaces
                            // whatever interceptors the template had. RestLoggingInterceptor then
                            // wraps every exchange made by this template.
                            getRestTemplate().setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
                            getRestTemplate().getInterceptors().add(new RestLoggingInterceptor());
                        }

                        @Override
                        public RestTemplate getRestTemplate() {
                            return restTemplate;
                        }

                        @Override
                        public void setRestTemplate(RestTemplate restTemplate) {
                            this.restTemplate = restTemplate;
                        }

                        @Override
                        public void setRootUrl(String rootUrl) {
                            this.rootUrl = rootUrl;
                        }

                        /**
                         * Asks for text/plain, while every other method here asks for
                         * application/json.
                         */
                        @Override
                        public RestResult<String> getTest() {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("text/plain")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                             // The anonymous ParameterizedTypeReference subclass keeps the full
                             // generic type RestResult<String> at runtime. Jackson needs that type
                             // to build nested objects rather than plain maps.
                             ResponseEntity<RestResult<String>> response = restTemplate.exchange(rootUrl.concat("/test"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<String>>() {});
                            // getBody() is null when the reply has no body.
                            // RestRequest.doInBackground passes that null through, and
                            // onPostExecute then reports it as an internet error.
                            return response.getBody();
                        }
                    
                        /**
                         * All three values go into the path. The map keys must match the {names}
                         * in the template, and put order doesn't matter because expansion is by
                         * name. For example, tokenFb "a", tokenFcm "b", deviceOS "c" expands to
                         * /fbConnect/a/b/c after the root.
                         */
                        @Override
                        public RestResult<Connection> fbConnect( String tokenFb, String tokenFcm, String deviceOS) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("tokenFcm", tokenFcm);uriParams.put("tokenFb", tokenFb);uriParams.put("deviceOS", deviceOS);
                             ResponseEntity<RestResult<Connection>> response = restTemplate.exchange(rootUrl.concat("/fbConnect/{tokenFb}/{tokenFcm}/{deviceOS}"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<Connection>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * GET with no path values and no body. No user identifier appears in the
                         * URL or body; the only per-user values this client sends are the headers
                         * RestLoggingInterceptor adds when a Facebook id is stored.
                         */
                        @Override
                        public RestResult<GlobalUser> getGlobalUser() {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                             ResponseEntity<RestResult<GlobalUser>> response = restTemplate.exchange(rootUrl.concat("/getGlobalUser"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<GlobalUser>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * Calls the /loadUser path, whose name differs from the method's.
                         */
                        @Override
                        public RestResult<User> getUser() {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                             ResponseEntity<RestResult<User>> response = restTemplate.exchange(rootUrl.concat("/loadUser"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<User>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * The long birthdate is expanded through its decimal string. For example,
                         * nickname "ann", birthdate 123, gender "F" gives /initUser/ann/123/F.
                         */
                        @Override
                        public RestResult<User> initUser( String nickname, long birthdate, String gender) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("birthdate", birthdate);uriParams.put("gender", gender);uriParams.put("nickname", nickname);
                             ResponseEntity<RestResult<User>> response = restTemplate.exchange(rootUrl.concat("/initUser/{nickname}/{birthdate}/{gender}"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<User>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * The tutorial string is sent as one path segment in the URL, not as a
                         * request body.
                         */
                        @Override
                        public RestResult<User> updateUserTutorial( String tutorial) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("tutorial", tutorial);
                             ResponseEntity<RestResult<User>> response = restTemplate.exchange(rootUrl.concat("/updateUserTutorial/{tutorial}"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<User>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * The Boolean is expanded through toString, so true requests
                         * /updateUserRating/true.
                         */
                        @Override
                        public RestResult<User> updateUserRating( Boolean ratingAccepted) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("ratingAccepted", ratingAccepted);
                             ResponseEntity<RestResult<User>> response = restTemplate.exchange(rootUrl.concat("/updateUserRating/{ratingAccepted}"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<User>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * Sends tokenFcm as the only path value and reads a RestResult whose
                         * payload is a String.
                         */
                        @Override
                        public RestResult<String> updateUserToken( String tokenFcm) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("tokenFcm", tokenFcm);
                             ResponseEntity<RestResult<String>> response = restTemplate.exchange(rootUrl.concat("/updateUserToken/{tokenFcm}"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<String>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * The List<Photo> type argument is carried inside the type reference, so
                         * Jackson builds a Photo for each element of the payload array.
                         */
                        @Override
                        public RestResult<List<Photo>> getUserPhotos() {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                             ResponseEntity<RestResult<List<Photo>>> response = restTemplate.exchange(rootUrl.concat("/getUserPhotos"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<List<Photo>>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * The primitive long is boxed into the map and expanded as digits, so
                         * idRdv 42 requests /getRdv/42.
                         */
                        @Override
                        public RestResult<Rdv> getRdv( long idRdv) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("idRdv", idRdv);
                             ResponseEntity<RestResult<Rdv>> response = restTemplate.exchange(rootUrl.concat("/getRdv/{idRdv}"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<Rdv>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * GET with no path values, reading the payload as a list of Rdv.
                         */
                        @Override
                        public RestResult<List<Rdv>> getUserRdvs() {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                             ResponseEntity<RestResult<List<Rdv>>> response = restTemplate.exchange(rootUrl.concat("/getUserRdvs"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<List<Rdv>>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * Calls /getUserRdvMatches, a path named differently from the method, and
                         * reads the payload as a list of Profile.
                         */
                        @Override
                        public RestResult<List<Profile>> getUserRdvProfiles( long idRdv) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("idRdv", idRdv);
                             ResponseEntity<RestResult<List<Profile>>> response = restTemplate.exchange(rootUrl.concat("/getUserRdvMatches/{idRdv}"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<List<Profile>>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * Both values sit in the path, and report is a Boolean. Blocking user 7
                         * with report true requests /blockUser/7/true.
                         */
                        @Override
                        public RestResult<String> blockUser( long idUserToBlock, Boolean report) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("idUserToBlock", idUserToBlock);uriParams.put("report", report);
                             ResponseEntity<RestResult<String>> response = restTemplate.exchange(rootUrl.concat("/blockUser/{idUserToBlock}/{report}"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<String>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * Calls /getEvent with lang as its single segment and reads the payload as
                         * a String.
                         */
                        @Override
                        public RestResult<String> getEvenement( String lang) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("lang", lang);
                             ResponseEntity<RestResult<String>> response = restTemplate.exchange(rootUrl.concat("/getEvent/{lang}"), HttpMethod.GET,
                                    requestEntity, new ParameterizedTypeReference<RestResult<String>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * A POST whose entity carries the User as its body. With only the String
                         * and Jackson converters registered, the User is written out as JSON by
                         * the Jackson converter.
                         */
                        @Override
                        public RestResult<User> updateUser( User user) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(user, httpHeaders);
                             ResponseEntity<RestResult<User>> response = restTemplate.exchange(rootUrl.concat("/updateUser"), HttpMethod.POST,
                                    requestEntity, new ParameterizedTypeReference<RestResult<User>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * Posts a single Photo as the JSON body but reads the reply payload as a
                         * list of Photo.
                         */
                        @Override
                        public RestResult<List<Photo>> addUserPhoto( Photo photo) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(photo, httpHeaders);
                             ResponseEntity<RestResult<List<Photo>>> response = restTemplate.exchange(rootUrl.concat("/addUserPhoto"), HttpMethod.POST,
                                    requestEntity, new ParameterizedTypeReference<RestResult<List<Photo>>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * The whole list is posted as one JSON array body.
                         */
                        @Override
                        public RestResult<List<Photo>> updateUserPhotos( List<Photo> photos) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(photos, httpHeaders);
                             ResponseEntity<RestResult<List<Photo>>> response = restTemplate.exchange(rootUrl.concat("/updateUserPhotos"), HttpMethod.POST,
                                    requestEntity, new ParameterizedTypeReference<RestResult<List<Photo>>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * Posts the Rdv as a JSON body and reads a single Rdv back.
                         */
                        @Override
                        public RestResult<Rdv> addRdv( Rdv rdv) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(rdv, httpHeaders);
                             ResponseEntity<RestResult<Rdv>> response = restTemplate.exchange(rootUrl.concat("/addRdv"), HttpMethod.POST,
                                    requestEntity, new ParameterizedTypeReference<RestResult<Rdv>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * Same request shape as addRdv; only the path differs.
                         */
                        @Override
                        public RestResult<Rdv> updateRdv( Rdv rdv) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(rdv, httpHeaders);
                             ResponseEntity<RestResult<Rdv>> response = restTemplate.exchange(rootUrl.concat("/updateRdv"), HttpMethod.POST,
                                    requestEntity, new ParameterizedTypeReference<RestResult<Rdv>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * The body is an empty LinkedMultiValueMap, so all the data travels in the
                         * three path values. For example, idUser2 5, idRdv1 10, idRdv2 11 requests
                         * /sendChatMessage/5/10/11.
                         */
                        @Override
                        public RestResult<Object> sendChatMessage( long idUser2, long idRdv1, long idRdv2) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            MultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(multipartRequest, httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("idUser2", idUser2);uriParams.put("idRdv1", idRdv1);uriParams.put("idRdv2", idRdv2);
                             // With Object as the payload type, Jackson produces whatever generic
                             // structure the JSON payload holds, such as maps, lists or strings.
                             ResponseEntity<RestResult<Object>> response = restTemplate.exchange(rootUrl.concat("/sendChatMessage/{idUser2}/{idRdv1}/{idRdv2}"), HttpMethod.POST,
                                    requestEntity, new ParameterizedTypeReference<RestResult<Object>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * A DELETE with headers only. exchange is used instead of
                         * RestTemplate.delete because delete returns nothing, and here the reply
                         * body must be read into a RestResult.
                         */
                        @Override
                        public RestResult<String> deactivateUser() {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                             ResponseEntity<RestResult<String>> response = restTemplate.exchange(rootUrl.concat("/deactivateUser"), HttpMethod.DELETE,
                                    requestEntity, new ParameterizedTypeReference<RestResult<String>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * Same DELETE shape as deactivateUser, but the payload is read as a User.
                         */
                        @Override
                        public RestResult<User> deleteUser() {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                             ResponseEntity<RestResult<User>> response = restTemplate.exchange(rootUrl.concat("/deleteUser"), HttpMethod.DELETE,
                                    requestEntity, new ParameterizedTypeReference<RestResult<User>>() {});
                            return response.getBody();
                        }
                    
                        /**
                         * The photo id goes into the path, so idPhoto 3 requests
                         * /deleteUserPhoto/3. The reply payload is read as a list of Photo.
                         */
                        @Override
                        public RestResult<List<Photo>> deleteUserPhoto( long idPhoto) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("idPhoto", idPhoto);
                             ResponseEntity<RestResult<List<Photo>>> response = restTemplate.exchange(rootUrl.concat("/deleteUserPhoto/{idPhoto}"), HttpMethod.DELETE,
                                    requestEntity, new ParameterizedTypeReference<RestResult<List<Photo>>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                        /**
                         * DELETE with the id in the path; the reply payload is read as a single
                         * Rdv.
                         */
                        @Override
                        public RestResult<Rdv> deleteRdv( long idRdv) {
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
                            HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
                            Map<String, Object> uriParams = new HashMap<String, Object>();
                            uriParams.put("idRdv", idRdv);
                             ResponseEntity<RestResult<Rdv>> response = restTemplate.exchange(rootUrl.concat("/deleteRdv/{idRdv}"), HttpMethod.DELETE,
                                    requestEntity, new ParameterizedTypeReference<RestResult<Rdv>>() {}, uriParams);
                            return response.getBody();
                        }
                    
                    }
