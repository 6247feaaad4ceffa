-- Tables of the CMS service (dao).

-- CMS: contents, their documents, schedulings, surveys, document statistics, newsletter values.
CREATE TABLE cms (
    id serial PRIMARY KEY,
    titre text NOT NULL,
    soustitre text,
    commentaire text
);

CREATE TABLE cms_documents (
    id serial PRIMARY KEY,
    idcms integer NOT NULL,
    nom text NOT NULL,
    chemin text
);

CREATE TABLE cms_planifications (
    id serial PRIMARY KEY,
    idcms integer NOT NULL,
    dateplanification timestamp NOT NULL,
    login text
);

CREATE TABLE cms_enquetes (
    idcms integer PRIMARY KEY,
    datedebut timestamp NOT NULL,
    datefin timestamp,
    horsligne boolean NOT NULL DEFAULT false
);

CREATE TABLE cms_enquetes_installations (
    idcms integer NOT NULL,
    idinstallation bigint NOT NULL
);

CREATE TABLE cms_enquetes_reponses (
    idcms integer NOT NULL,
    idinstallation bigint NOT NULL,
    datevisite timestamp NOT NULL,
    idquestion integer NOT NULL,
    reponse text
);

CREATE TABLE statistiques_documents (
    login text NOT NULL,
    module text NOT NULL,
    document text NOT NULL,
    datestatistique timestamp NOT NULL
);

CREATE TABLE cms_valeurs_stations (
    idcms integer NOT NULL,
    typestation text NOT NULL,
    idstation integer NOT NULL,
    valeur double precision,
    datemesure timestamp,
    loginmaj text
);

CREATE TABLE cms_valeurs_obstacles (
    idcms integer NOT NULL,
    idobstacle integer NOT NULL,
    valeur double precision,
    datemesure timestamp
);

CREATE TABLE cms_valeurs_maregraphes (
    idcms integer NOT NULL,
    idmaregraphe integer NOT NULL,
    valeur double precision,
    datemesure timestamp
);
