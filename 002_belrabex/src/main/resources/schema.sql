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
