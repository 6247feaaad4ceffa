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
