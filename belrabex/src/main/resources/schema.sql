-- Tables of the shared library (fr.belrabex.*), in the plainest form the code implies.

CREATE TABLE parametres (
    parametre text PRIMARY KEY,
    valeur text
);

CREATE TABLE contacts (
    codecontact serial PRIMARY KEY,
    prenoms text,
    nom text,
    telephone text,
    email text
);

CREATE TABLE cms_envois (
    idcms bigint NOT NULL,
    dateenvoi timestamp NOT NULL,
    destinataire text NOT NULL,
    codecontact integer,
    codecontactfournisseur integer,
    codegroupefournisseur integer,
    status text NOT NULL,
    jobexecutionid bigint,
    datemaj timestamp,
    loginmaj text
);

CREATE TABLE jobs_execution (
    id bigserial PRIMARY KEY,
    execution_timestamp timestamp NOT NULL DEFAULT now(),
    job_id bigint NOT NULL,
    duration bigint,
    codestatut integer
);

CREATE TABLE jobs_log (
    jobexecutionid bigint NOT NULL,
    commentaire text,
    valeur text,
    station text,
    nomfichier text,
    execution_timestamp timestamp
);

-- infra: audit journal
CREATE TABLE journal (
    dateevt timestamp NOT NULL,
    titre text NOT NULL,
    utilisateur text NOT NULL,
    ip text,
    description text
);

-- quality: operations, samples, analyses, thresholds, hydrobiology
CREATE TABLE qualitometres (
    codequalitometre numeric PRIMARY KEY,
    codebss varchar
);

CREATE TABLE qualitometres_points (
    codequalitometre numeric NOT NULL,
    codepoint numeric,
    identifiant varchar,
    commentaires varchar
);

CREATE TABLE lien_qualito_reseaux (
    codequalitometre numeric NOT NULL,
    codereseau numeric NOT NULL
);

CREATE TABLE qualitometres_points_operations (
    codequalitometre numeric NOT NULL,
    codeoperation numeric NOT NULL,
    datedebut timestamp,
    longeur numeric,
    largeurmoyenne numeric,
    interpretation varchar,
    qualification numeric,
    statut numeric,
    commentaires varchar,
    modeconservationprincipal numeric,
    modeconservationsecondaire numeric,
    superficiemouillee numeric,
    situationparticuliere numeric,
    codepoint numeric,
    codedeterminateur numeric,
    codeproducteur numeric,
    codepreleveur numeric,
    supportbiologique numeric,
    protocolebiologique numeric,
    vitesse varchar,
    ombrag numeric,
    continu varchar,
    commentaireresultat varchar,
    microprelevement varchar,
    saisonnalite numeric,
    localisation varchar,
    contactproducteur numeric,
    contactpreleveur numeric,
    contactdeterminateur numeric,
    jobexecutionid integer,
    methodeanalyse integer,
    accreditation varchar,
    bancarisationautorise varchar,
    codecampagne numeric,
    datemaj timestamp,
    loginmaj varchar,
    PRIMARY KEY (codequalitometre, codeoperation)
);

CREATE TABLE qualitometres_points_operations_reseaux (
    codequalitometre numeric NOT NULL,
    codeoperation numeric NOT NULL,
    codesandrereseau varchar
);

CREATE TABLE prelevements (
    numprelevement numeric NOT NULL,
    codequalitometre numeric NOT NULL,
    datedebut timestamp,
    commentaire varchar,
    interpretationlabo varchar,
    codeproducteurprincipal numeric,
    referenceproducteurprincipal varchar,
    numlaboprincipal varchar,
    codelaboprincipal numeric,
    referencelaboprincipal varchar,
    accreditation varchar,
    codelieuprincipal varchar,
    codedifficulteprincipal varchar,
    codefractionprincipal varchar,
    codemethodefractionprincipal varchar,
    codesupportprincipal varchar,
    operateur varchar,
    representativite varchar,
    coderesponsableprincipal numeric,
    codeoperation numeric,
    codedemande varchar,
    PRIMARY KEY (codequalitometre, numprelevement)
);

CREATE TABLE prelevements_echantillons (
    numechantillon numeric NOT NULL,
    numprelevement numeric NOT NULL,
    codequalitometre numeric NOT NULL,
    datedebut timestamp,
    reference varchar,
    commentaire varchar,
    referencelabo varchar,
    datearriveelabo timestamp
);

CREATE SEQUENCE seq_chron_ana;

CREATE TABLE chroniques_analyses (
    codequalitometre numeric NOT NULL,
    numanalyse bigint PRIMARY KEY,
    numprelevement numeric,
    codeoperation numeric NOT NULL,
    dateanalyse timestamp,
    codeparametre varchar NOT NULL,
    codeunite varchar,
    resultat double precision,
    coderemarque varchar,
    codelieu varchar,
    limitequantification double precision,
    limitedetection double precision,
    seuilsaturation double precision,
    codequalification varchar,
    statutmesure varchar,
    codefraction varchar,
    codemethode varchar,
    codelabo numeric,
    referencelabo varchar,
    numechantillon numeric,
    accreditation varchar,
    codedifficulte varchar,
    commentaireanalyse varchar,
    commentaireresultat varchar,
    incertitudeanalytique double precision,
    codesolvant varchar,
    methodeextraction varchar,
    rendementextraction double precision,
    volumefiltre double precision,
    coderesponsable numeric,
    resultatref double precision,
    jobexecutionid bigint,
    datecreation timestamp,
    datemaj timestamp,
    loginmaj varchar
);

CREATE TABLE analyses_controles (
    code integer PRIMARY KEY,
    nom varchar,
    commentaire varchar
);

CREATE TABLE analyses_parametres_groupes (
    codeparametre varchar NOT NULL,
    codeusagegroupe integer,
    codeusagegroupe2 integer,
    codeusagegroupe3 integer,
    codeusagegroupe4 integer,
    codeusagegroupe5 integer
);

CREATE TABLE analyses_parametres_selections (
    code varchar NOT NULL,
    codeparametre varchar NOT NULL
);

CREATE TABLE utilisateurs (
    login varchar PRIMARY KEY,
    isadmin varchar,
    codeintervenant numeric
);

CREATE TABLE campagnes (
    codecampagne numeric PRIMARY KEY,
    loginmaj varchar,
    codeintervenant varchar
);

CREATE TABLE campagnes_sites (
    codecampagne numeric NOT NULL,
    codesite numeric NOT NULL,
    typestation integer NOT NULL
);

CREATE TABLE campagnes_parametres (
    codecampagne numeric NOT NULL,
    codeparametre varchar NOT NULL
);

CREATE TABLE seuils_parametres (
    codeseuil integer NOT NULL,
    codeparametre varchar,
    codeunite varchar,
    codequalitometre numeric,
    codefraction varchar,
    seuil1 double precision,
    seuil2 double precision,
    seuil3 double precision,
    seuil4 double precision,
    typeseuil varchar,
    discriminant varchar
);

CREATE TABLE parametres_actifs (codeparametre varchar PRIMARY KEY);
CREATE TABLE fractions_actives (codefraction varchar PRIMARY KEY);
CREATE TABLE unites_actives (codeunite varchar PRIMARY KEY);
CREATE TABLE supports_actifs (codesupport varchar PRIMARY KEY);

CREATE TABLE qualitometres_operations_rec (
    codequalitometre numeric NOT NULL,
    codeoperation numeric NOT NULL,
    indice integer,
    recouvrement numeric,
    type varchar,
    recouvrementberge numeric,
    recouvrementintermediaire numeric,
    recouvrementchenal numeric,
    codesubstrat varchar,
    loginmaj varchar
);

CREATE TABLE qualitometres_operations_resultats (
    id bigserial PRIMARY KEY,
    codequalitometre numeric NOT NULL,
    codeoperation numeric NOT NULL,
    indice integer,
    codeparametre numeric,
    codeunite varchar,
    resultat numeric,
    codeaccreditation numeric,
    coderemarque numeric,
    codeagrement numeric,
    commentaire varchar,
    codequalification varchar,
    loginmaj varchar,
    calcule boolean,
    jobexecutionid bigint
);

CREATE TABLE qualitometres_operations_liste (
    codequalitometre numeric NOT NULL,
    codeoperation numeric NOT NULL
);

CREATE TABLE qualitometres_listes (
    codequalitometre numeric NOT NULL,
    codeoperation numeric NOT NULL,
    codetaxon varchar
);

CREATE TABLE qualitometres_operations_observation (
    codequalitometres numeric,
    codeoperation numeric,
    code_operation_observation varchar,
    etat_avancement_operation varchar,
    objectifs_operation varchar,
    code_prelevement_elementaire integer,
    type_prelevement_elementaire varchar,
    duree_prelevement_elementaire integer,
    numero_passage varchar,
    type_points varchar,
    nombre_points integer,
    nombre_points_sans_poisson integer,
    nombre_points_facies_courant integer,
    nombre_points_facies_plat integer,
    nombre_points_facies_profond integer,
    nombre_points_annexes integer,
    nombre_points_berge integer,
    nombre_points_chenal integer
);

CREATE TABLE qualitometres_operations_observation_lot (
    codequalitometres numeric,
    codeoperation numeric,
    code_operation_observation varchar,
    code_lot integer,
    code_type_lot integer,
    effectif_lot integer,
    code_taxon varchar,
    taille_min_lot integer,
    taille_max_lot integer,
    type_longueur_lot integer,
    poids_lot_mesure integer,
    poids_lot_estime integer,
    methode_estimation_poids_lot varchar,
    code_individu numeric,
    taille_individu integer,
    type_longueur_individu integer,
    mesure_individu_reelle boolean,
    poids_individu_mesure integer,
    poids_individu_estime integer,
    methode_estimation_poids_individu varchar,
    sexe_individu varchar,
    age_individu integer,
    codes_pathologies_lot integer,
    codes_fractions_pathologies_lot varchar,
    uris_fractions_pathologies_lot varchar,
    importances_pathologies_lot varchar,
    codes_pathologies_individu varchar,
    codes_fractions_pathologies_individu varchar,
    uris_fractions_pathologies_individu varchar,
    importances_pathologies_individu varchar,
    code_point_prelevement_wama varchar
);

CREATE TABLE qualitometres_operations_observation_ambiance (
    codequalitometres numeric,
    codeoperation numeric,
    code_operation_observation varchar,
    nom_ambiance varchar,
    longueur_ambiance numeric,
    largeur_ambiance numeric,
    profondeur_ambiance numeric,
    code_facies_ambiance integer,
    situation_ambiance varchar,
    localisation_ambiance varchar,
    classe_vitesse_courant_ambiance varchar,
    code_ombrage_ambiance integer,
    code_granulo_ambiance_dominante integer,
    code_granulo_ambiance_accessoire integer,
    vegetation_ambiance varchar,
    abondance_cache_vegetation_aquatique_ambiance varchar,
    abondance_cache_embacles_ambiance varchar,
    abondance_cache_vegetation_bordure_ambiance varchar,
    abondance_cache_sous_berge_ambiance varchar,
    abondance_cache_granulo_ambiance varchar,
    observation_ambiance varchar
);

CREATE TABLE qualitometres_operations_prelevements (
    codequalitometre numeric,
    codeoperation numeric,
    indice numeric,
    codeprelevement varchar,
    phase numeric,
    codesubstrat varchar,
    codesubstratsecondaire varchar,
    classevitesse numeric,
    hauteureau numeric,
    distanceberge numeric,
    largeur numeric,
    surface numeric,
    volume numeric,
    profondeur numeric,
    zoneverticale numeric,
    colmatage numeric,
    classecolmatage numeric,
    materiel varchar,
    vegetation varchar,
    commentaires varchar,
    diatomees numeric,
    faciessecondaire numeric,
    groupeprelevement numeric,
    vitesse varchar,
    ombrage numeric,
    typecolmatage numeric,
    lame varchar,
    nbsupports integer,
    stabilite integer
);

CREATE TABLE qualitometres_points_operations_env (
    codequalitometre numeric,
    codeoperation numeric,
    codecondition numeric,
    datemesure timestamp,
    parametre varchar,
    unite varchar,
    mesure numeric,
    methode varchar,
    qualification varchar,
    statut varchar
);

-- Area stations: forecasts, model results, installations, sampling points, user filters

CREATE TABLE chroniques_calcul (
    codepiezometre integer NOT NULL,
    typeid integer NOT NULL,
    datemesure timestamp NOT NULL,
    valeurmesure double precision,
    pointinitial integer,
    datecreation timestamp,
    idmodele integer,
    idindicateur integer,
    incertitudemin double precision,
    incertitudemax double precision,
    classe text,
    tendance text,
    nomseuil text,
    valeurseuil double precision,
    commentaire text,
    datesimulation timestamp
);

CREATE TABLE chroniques_pluvio_calcul (LIKE chroniques_calcul);
ALTER TABLE chroniques_pluvio_calcul RENAME COLUMN codepiezometre TO codepluviometre;
CREATE TABLE chroniques_hydro_calcul (LIKE chroniques_calcul);
ALTER TABLE chroniques_hydro_calcul RENAME COLUMN codepiezometre TO codestation;

-- read by position: keep the column order
CREATE TABLE chroniques_pred (
    codestation integer NOT NULL,
    typeid integer NOT NULL,
    datesimulation timestamp NOT NULL,
    datemesure timestamp NOT NULL,
    valeurmesure double precision,
    sourcemesure text NOT NULL,
    idmodele integer,
    incertitudemin double precision,
    incertitudemax double precision,
    jobexecutionid bigint,
    datecreation timestamp NOT NULL,
    datemaj timestamp NOT NULL,
    loginmaj text NOT NULL,
    gap double precision,
    nomserie text,
    horizon integer NOT NULL,
    modehorizon text NOT NULL,
    horizonmesure integer NOT NULL
);

CREATE TABLE chroniques_pred_pluvio (LIKE chroniques_pred);
CREATE TABLE chroniques_pred_hydro (LIKE chroniques_pred);

-- read by position: keep the column order
CREATE TABLE pred_perf (
    typestation text NOT NULL,
    codestation integer NOT NULL,
    typeid integer NOT NULL,
    sourcemesure text,
    idmodele integer,
    perfname text NOT NULL,
    perfvalue double precision NOT NULL,
    perfnormvalue double precision,
    perfscalevalue double precision,
    jobexecutionid bigint,
    datecreation timestamp NOT NULL
);

-- read by position: keep the column order
CREATE TABLE stations_hydro_points (
    codestation integer NOT NULL,
    codepoint integer NOT NULL,
    typeid integer NOT NULL,
    identifiant text NOT NULL,
    nom text NOT NULL,
    datedebut timestamp,
    datefin timestamp,
    x double precision,
    y double precision,
    z double precision,
    typeprojection integer,
    commentaire text,
    typepoint integer NOT NULL,
    loginmaj text,
    datemaj timestamp,
    jobexecutionid bigint
);

CREATE TABLE piezometres_points (LIKE stations_hydro_points);
CREATE TABLE pluviometres_points (LIKE stations_hydro_points);

CREATE TABLE chroniques_brutes (
    codepiezometre integer NOT NULL,
    codepoint integer,
    typeid integer NOT NULL,
    datemesure timestamp NOT NULL,
    valeur double precision,
    ngf double precision
);

CREATE TABLE chroniques_hydro (
    codestation integer NOT NULL,
    codepoint integer,
    typeid integer NOT NULL,
    datemesure timestamp NOT NULL,
    valeur double precision
);

CREATE TABLE chroniques_pluvio (
    codepluviometre integer NOT NULL,
    codepoint integer,
    typeid integer NOT NULL,
    datemesure timestamp NOT NULL,
    valeur double precision
);

CREATE TABLE aep_installations (
    codeinstallation bigint PRIMARY KEY,
    datemaj timestamp,
    loginmaj text
);

CREATE TABLE inst_forages (
    codeinstallation bigint NOT NULL,
    codenature integer,
    isolationeausup boolean,
    isolationsupaverifier boolean,
    nappesnonisolees text,
    nappesisolees text,
    isolationaverifier boolean,
    commentaireisolation text,
    nappeaccompagnement boolean,
    codebassinversant text,
    debitheure double precision,
    debitannee double precision,
    cimentationtubage boolean,
    typepompe text,
    zrepere double precision,
    commentairerepere text,
    numeroarreteprefectoral text,
    datearreteprefectoral timestamp,
    dateservice timestamp,
    debitheureautorise double precision,
    volumeannuelautorise double precision,
    exploitant integer,
    unitegestion text,
    unitedistribution text,
    modegisement integer,
    profondeur double precision,
    geologiesurface text,
    profpompe double precision,
    debitsoufflageforation double precision,
    presencetropplein boolean,
    cotetropplein double precision,
    dureevaliditearrete integer,
    ouvragegravitaire boolean,
    volumejourautorise double precision,
    volumepartage double precision,
    tempsfonctionnement double precision,
    debitprelevableessai double precision
);

CREATE TABLE inst_forages_commentaires (codeinstallation bigint NOT NULL, ordre integer, commentaire text);
CREATE TABLE inst_forages_forations (codeinstallation bigint NOT NULL, ordre integer, profondeurdebut double precision,
    profondeurfin double precision, diametre double precision);
CREATE TABLE inst_forages_gestions (codeinstallation bigint NOT NULL, ordre integer, codegestionnaire integer, commentaire text);
CREATE TABLE inst_forages_genie_civil (codeinstallation bigint NOT NULL, ordre integer, codegeniecivil integer, commentaire text);
CREATE TABLE inst_forages_equipements (codeinstallation bigint NOT NULL, ordre integer, codeequipement integer, commentaire text);

-- links of a station of any type (typestation: StationTypeUtil code)
CREATE TABLE stations_lithologies (typestation text NOT NULL, codestation bigint NOT NULL, ordre integer, codelithologie text,
    profondeur double precision, commentaire text);
CREATE TABLE stations_tubages (typestation text NOT NULL, codestation bigint NOT NULL, ordre integer, codemateriau text,
    profondeur double precision, diametre double precision);
CREATE TABLE stations_aquiferes (typestation text NOT NULL, codestation bigint NOT NULL, codeaquifere integer, ordre integer,
    commentaire text);
CREATE TABLE stations_usages (typestation text NOT NULL, codestation bigint NOT NULL, codeusage integer, ordre integer,
    commentaire text);

CREATE TABLE installation_localisations (
    codeinstallation bigint NOT NULL,
    projection integer,
    x double precision,
    y double precision,
    z double precision,
    precision integer
);

-- read by position: keep the column order
CREATE TABLE utilisateurs_listes_parametres (
    module text,
    codeliste text,
    ordre bigint,
    filtrerresultat boolean,
    nomvariable text,
    nomparametre text,
    typefiltre bigint,
    codesandre text,
    sousrequete text,
    valeur text
);
